/*
 * Reads and writes per-deck user state through the Room database, storing a default row the first
 * time a deck is requested.
 */
package com.prilarel.englishcardslite.models

import android.content.Context
import com.prilarel.englishcardslite.entities.account.UserDeckData

class UserDeckModel(context: Context) {
    var context: Context = context
    var dataBaseManager: SQLLiteDataBaseManager = SQLLiteDataBaseManager.getDatabase(this.context)

    /**
     * An update only changes an existing row matched by primary key; it adds nothing when no such
     * row exists.
     */
    fun saveUserDeckData(userDeckData: UserDeckData){
        dataBaseManager.userDeckDAO().updateUserDeckData(userDeckData)
    }

    /**
     * Always returns an object. For example, an unseen deck 7 gets a new UserDeckData with deckId
     * 7, which is inserted and then returned.
     */
    fun getUserDeckDataByDeckId(deckId: Int): UserDeckData{
        var userDeckData = dataBaseManager.userDeckDAO().getUserDeckByDeckId(deckId)

        if(userDeckData == null) {
            userDeckData = UserDeckData()
            userDeckData.deckId = deckId
            dataBaseManager.userDeckDAO().insertUserDeckData(userDeckData)
        }

        userDeckData.deckId = deckId

        // Deck 10001 is always unlocked
        if(userDeckData.deckId == 10001){
            userDeckData.lockedDeck = false
        }

        return userDeckData
    }
}
