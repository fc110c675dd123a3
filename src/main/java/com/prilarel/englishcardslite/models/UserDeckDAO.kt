/*
 * Room data access interface for the userDeckData table, which UserDeckModel uses to read, insert
 * and update per-deck user state.
 */
package com.prilarel.englishcardslite.models

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.prilarel.englishcardslite.entities.account.UserDeckData

@Dao
interface UserDeckDAO {

    @Query("SELECT * FROM userDeckData")
    fun getUserDecks(): List<UserDeckData>

    @Query("SELECT * FROM userDeckData WHERE id = :userDeckId LIMIT 1")
    fun getUserDeckData(userDeckId: Int): UserDeckData

    /**
     * The nullable return lets callers detect a missing row; LIMIT 1 keeps only the first match if
     * several rows share a deckId.
     */
    @Query("SELECT * FROM userDeckData WHERE deckId = :deckId LIMIT 1")
    fun getUserDeckByDeckId(deckId: Int): UserDeckData?

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateUserDeckData(userDeckData: UserDeckData)

    /**
     * REPLACE removes a row with a conflicting key and inserts the new one, so inserting over an
     * existing primary key overwrites that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserDeckData(userDeckData: UserDeckData)

    @Delete
    fun deleteUserDeckData(userDeckData: UserDeckData)
}
