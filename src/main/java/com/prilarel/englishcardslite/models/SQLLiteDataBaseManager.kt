/*
 * Holds one shared Room database for UserDeckData rows and exposes its DAO accessors. getDatabase
 * reads the volatile field without locking, then checks again inside the lock, so at most one
 * thread builds the instance.
 */
package com.prilarel.englishcardslite.models

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.prilarel.englishcardslite.entities.account.UserDeckData

@Database(entities = [UserDeckData::class], version = 7)
abstract class SQLLiteDataBaseManager : RoomDatabase() {
    abstract fun userDeckDAO(): UserDeckDAO
    abstract fun cardDAO() : CardDAO
    companion object {
        @Volatile
        private var INSTANCE: SQLLiteDataBaseManager? = null
        fun getDatabase(context: Context): SQLLiteDataBaseManager {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // another thread may have built the database while this one waited for the lock
                val lockedInstance = INSTANCE
                if (lockedInstance != null) {
                    return lockedInstance
                }
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    SQLLiteDataBaseManager::class.java,
                    "booksdbv1"
                ).fallbackToDestructiveMigration().build()
                INSTANCE = instance
                return instance
            }
        }
    }
}
