/*
 * Defines the Room database that holds the card and user_deck tables. It creates, drops and
 * validates their schema when SQLite opens the file, tracks both tables for change notification,
 * and hands out one shared DAO per entity. createOpenHelper wires a version 1 delegate into
 * RoomOpenHelper, which calls createAllTables on a new file and onValidateSchema to compare the
 * stored layout with the expected one. It also calls onOpen to record the open connection. The DAO
 * getters create their instances lazily and cache them in volatile fields.
 */
package com.prilarel.englishcardslite.models;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class SQLLiteDataBaseManager_Impl extends SQLLiteDataBaseManager {
    /**
     * Cached lazily by cardDAO(); volatile so a thread reading it outside the lock sees a fully
     * constructed instance.
     */
    private volatile CardDAO _cardDAO;
    private volatile UserDeckDAO _userDeckDAO;

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // Builds the helper through the configured factory, using the name and context from the
        // configuration; the first hash passed to RoomOpenHelper matches the one createAllTables
        // writes, and RoomOpenHelper checks the stored value against it on open.
        return databaseConfiguration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context).name(databaseConfiguration.name).callback(new RoomOpenHelper(databaseConfiguration, new RoomOpenHelper.Delegate(1) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // IF NOT EXISTS lets this run on a file that already has the table; every column
                // is NOT NULL and cardId is the primary key, which the DAO's inserts rely on.
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `card` (`cardId` INTEGER NOT NULL, `deckId` TEXT NOT NULL, `cardPoints` INTEGER NOT NULL, `englishText` TEXT NOT NULL, `phoneticText` TEXT NOT NULL, `spanishText` TEXT NOT NULL, PRIMARY KEY(`cardId`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `user_deck` (`userDeckId` TEXT NOT NULL, `deckId` INTEGER NOT NULL, `starsObtained` INTEGER NOT NULL, `deckFinished` INTEGER NOT NULL, `lockedDeck` INTEGER NOT NULL, PRIMARY KEY(`userDeckId`))");
                supportSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row with this id, overwriting any earlier hash.
                supportSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3d8562e41842f3fac7db763f87a7640f')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Only the two entity tables are removed and room_master_table stays; afterwards
                // each registered callback is told that a destructive migration happened.
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `card`");
                supportSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `user_deck`");
                if (SQLLiteDataBaseManager_Impl.this.mCallbacks != null) {
                    int size = SQLLiteDataBaseManager_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SQLLiteDataBaseManager_Impl.this.mCallbacks.get(i)).onDestructiveMigration(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected void onCreate(SupportSQLiteDatabase supportSQLiteDatabase) {
                if (SQLLiteDataBaseManager_Impl.this.mCallbacks != null) {
                    int size = SQLLiteDataBaseManager_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SQLLiteDataBaseManager_Impl.this.mCallbacks.get(i)).onCreate(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Records the open connection first, then sets up change tracking on it, and only
                // then runs each callback's onOpen.
                SQLLiteDataBaseManager_Impl.this.mDatabase = supportSQLiteDatabase;
                SQLLiteDataBaseManager_Impl.this.internalInitInvalidationTracker(supportSQLiteDatabase);
                if (SQLLiteDataBaseManager_Impl.this.mCallbacks != null) {
                    int size = SQLLiteDataBaseManager_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) SQLLiteDataBaseManager_Impl.this.mCallbacks.get(i)).onOpen(supportSQLiteDatabase);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Removes full-text-search sync triggers before a migration; both tables here are
                // created as plain tables.
                DBUtil.dropFtsSyncTriggers(supportSQLiteDatabase);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase supportSQLiteDatabase) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportSQLiteDatabase) {
                // Expected layout of card. Column arguments include name, type, the NOT NULL flag,
                // primary-key position (1 for cardId, 0 for the rest) and a null default.
                HashMap<String, TableInfo.Column> hashMap = new HashMap<>(6);
                hashMap.put("cardId", new TableInfo.Column("cardId", "INTEGER", true, 1, null, 1));
                hashMap.put("deckId", new TableInfo.Column("deckId", "TEXT", true, 0, null, 1));
                hashMap.put("cardPoints", new TableInfo.Column("cardPoints", "INTEGER", true, 0, null, 1));
                hashMap.put("englishText", new TableInfo.Column("englishText", "TEXT", true, 0, null, 1));
                hashMap.put("phoneticText", new TableInfo.Column("phoneticText", "TEXT", true, 0, null, 1));
                hashMap.put("spanishText", new TableInfo.Column("spanishText", "TEXT", true, 0, null, 1));
                TableInfo tableInfo = new TableInfo("card", hashMap, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                // Reads the table as it exists in the file; any difference in columns, types,
                // nullability or keys makes equals false.
                TableInfo read = TableInfo.read(supportSQLiteDatabase, "card");
                // card is checked first and a mismatch returns at once, so user_deck is not
                // checked when card is wrong; the message shows expected and found layouts.
                if (!tableInfo.equals(read)) {
                    return new RoomOpenHelper.ValidationResult(false, "card(com.prilarel.englishcardslite.entities.cards.CardData).\n Expected:\n" + tableInfo + "\n Found:\n" + read);
                }
                HashMap<String, TableInfo.Column> hashMap2 = new HashMap<>(5);
                hashMap2.put("userDeckId", new TableInfo.Column("userDeckId", "TEXT", true, 1, null, 1));
                hashMap2.put("deckId", new TableInfo.Column("deckId", "INTEGER", true, 0, null, 1));
                hashMap2.put("starsObtained", new TableInfo.Column("starsObtained", "INTEGER", true, 0, null, 1));
                hashMap2.put("deckFinished", new TableInfo.Column("deckFinished", "INTEGER", true, 0, null, 1));
                hashMap2.put("lockedDeck", new TableInfo.Column("lockedDeck", "INTEGER", true, 0, null, 1));
                TableInfo tableInfo2 = new TableInfo("user_deck", hashMap2, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo read2 = TableInfo.read(supportSQLiteDatabase, "user_deck");
                // Success is returned only after both tables match.
                if (tableInfo2.equals(read2)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "user_deck(com.prilarel.englishcardslite.entities.account.UserDeckData).\n Expected:\n" + tableInfo2 + "\n Found:\n" + read2);
            }
        }, "3d8562e41842f3fac7db763f87a7640f", "e81a41c9fa841f6ae65a9c86cbdd57a9")).build());
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Watches card and user_deck for writes; the two empty maps mean no shadow tables and no
        // views are tracked.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "card", "user_deck");
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Throws on the main thread, since the deletes, checkpoint and VACUUM below block.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so either both tables are emptied or, on
            // failure, neither is.
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `card`");
            writableDatabase.execSQL("DELETE FROM `user_deck`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint moves logged changes into the main
            // file; the cursor is closed at once because only the side effect is needed.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction; if the caller still holds an outer one,
            // endTransaction above did not close it and compaction is skipped.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override // com.prilarel.englishcardslite.models.SQLLiteDataBaseManager
    public CardDAO cardDAO() {
        CardDAO cardDAO;
        // Fast path without locking once the DAO exists.
        if (this._cardDAO != null) {
            return this._cardDAO;
        }
        synchronized (this) {
            // Re-checked under the lock so two threads racing past the first check still create
            // only one CardDAO_Impl.
            if (this._cardDAO == null) {
                this._cardDAO = new CardDAO_Impl(this);
            }
            cardDAO = this._cardDAO;
        }
        return cardDAO;
    }

    @Override // com.prilarel.englishcardslite.models.SQLLiteDataBaseManager
    public UserDeckDAO userDeckDAO() {
        UserDeckDAO userDeckDAO;
        // Same double-checked scheme as cardDAO, using its own volatile field.
        if (this._userDeckDAO != null) {
            return this._userDeckDAO;
        }
        synchronized (this) {
            if (this._userDeckDAO == null) {
                this._userDeckDAO = new UserDeckDAO_Impl(this);
            }
            userDeckDAO = this._userDeckDAO;
        }
        return userDeckDAO;
    }
}
