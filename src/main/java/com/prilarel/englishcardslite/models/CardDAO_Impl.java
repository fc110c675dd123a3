/*
 * Implements the card data-access interface on a Room database: insert, update and delete each run
 * one prepared statement for a CardData inside its own transaction, and two lookups read rows of
 * the card table back into new CardData objects. The constructor builds one statement adapter per
 * write, each mapping a card's six properties to positional parameters in a fixed column order.
 * The lookups instead find cursor columns by name and fill a card through its setters. Every
 * member works against the single RoomDatabase passed to the constructor.
 */
package com.prilarel.englishcardslite.models;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilarel.englishcardslite.entities.cards.CardData;

import java.util.ArrayList;
import java.util.List;

public final class CardDAO_Impl implements CardDAO {
    /**
     * Database that every adapter and query here runs against; it also supplies the transaction
     * calls used by the write methods.
     */
    private final RoomDatabase __db;
    private final EntityDeletionOrUpdateAdapter<CardData> __deletionAdapterOfCardData;
    private final EntityInsertionAdapter<CardData> __insertionAdapterOfCardData;
    private final EntityDeletionOrUpdateAdapter<CardData> __updateAdapterOfCardData;

    /**
     * Creates each adapter once. Parameter n in a bind method fills the n-th ? of its createQuery
     * text, so adding or reordering a column means changing both together.
     */
    public CardDAO_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfCardData = new EntityInsertionAdapter<CardData>(roomDatabase) {

            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // cardId is the table's primary key, so inserting a card whose id already exists
                // violates the key, and ABORT undoes the statement and throws.
                return "INSERT OR ABORT INTO `card` (`cardId`,`deckId`,`cardPoints`,`englishText`,`phoneticText`,`spanishText`) VALUES (?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CardData cardData) {
                supportSQLiteStatement.bindLong(1, cardData.getCardId());
                // Absent text is bound as SQL NULL, but the card table declares every column NOT
                // NULL, so a card with any null text makes the statement fail under the ABORT
                // mode.
                if (cardData.getDeckId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, cardData.getDeckId());
                }
                supportSQLiteStatement.bindLong(3, cardData.getCardPoints());
                if (cardData.getEnglishText() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, cardData.getEnglishText());
                }
                if (cardData.getPhoneticText() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, cardData.getPhoneticText());
                }
                if (cardData.getSpanishText() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, cardData.getSpanishText());
                }
            }
        };
        this.__deletionAdapterOfCardData = new EntityDeletionOrUpdateAdapter<CardData>(roomDatabase) {

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // Rows are matched only by cardId and the card's other fields are ignored; a card
                // whose id matches no row deletes nothing.
                return "DELETE FROM `card` WHERE `cardId` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CardData cardData) {
                supportSQLiteStatement.bindLong(1, cardData.getCardId());
            }
        };
        this.__updateAdapterOfCardData = new EntityDeletionOrUpdateAdapter<CardData>(roomDatabase) {

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // Seven parameters: the first six overwrite every column and the seventh selects
                // the row, so the card is located by its own current id.
                return "UPDATE OR ABORT `card` SET `cardId` = ?,`deckId` = ?,`cardPoints` = ?,`englishText` = ?,`phoneticText` = ?,`spanishText` = ? WHERE `cardId` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, CardData cardData) {
                supportSQLiteStatement.bindLong(1, cardData.getCardId());
                if (cardData.getDeckId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, cardData.getDeckId());
                }
                supportSQLiteStatement.bindLong(3, cardData.getCardPoints());
                if (cardData.getEnglishText() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, cardData.getEnglishText());
                }
                if (cardData.getPhoneticText() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, cardData.getPhoneticText());
                }
                if (cardData.getSpanishText() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, cardData.getSpanishText());
                }
                // Same id as parameter 1, so the WHERE clause finds the stored row with that id; a
                // card with no stored row updates nothing.
                supportSQLiteStatement.bindLong(7, cardData.getCardId());
            }
        };
    }

    @Override // com.prilarel.englishcardslite.models.CardDAO
    public void insertCardData(CardData cardData) {
        // Fails early if a Room suspending transaction is active, before any transaction is
        // opened.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfCardData.insert(cardData);
            // Reached only if the insert did not throw; endTransaction in finally commits when
            // this flag is set and rolls back otherwise, so a failed insert leaves the table
            // unchanged.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.prilarel.englishcardslite.models.CardDAO
    public void deleteCard(CardData cardData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle returns the number of rows deleted, which is dropped here, so deleting a
            // missing card raises no error.
            this.__deletionAdapterOfCardData.handle(cardData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.prilarel.englishcardslite.models.CardDAO
    public void updateCard(CardData cardData) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // As with delete, the affected-row count is dropped; an unmatched id changes nothing
            // and reports nothing.
            this.__updateAdapterOfCardData.handle(cardData);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.prilarel.englishcardslite.models.CardDAO
    public List<CardData> getCards(String str) {
        // The second argument is the number of bind parameters. Because cardId is the primary key,
        // the list holds at most one card; the text id is compared with an INTEGER column, so
        // SQLite's affinity rules turn numeric text such as "7" into 7 first.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM card WHERE cardId=? ", 1);
        // A null id binds SQL NULL, and cardId = NULL is never true, so the result is empty.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Column positions are resolved by name once, before the loop; a missing column throws
            // instead of reading the wrong field.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "cardId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "deckId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "cardPoints");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "englishText");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "phoneticText");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "spanishText");
            // Presized from the cursor's row count; an empty result gives an empty list, never
            // null.
            ArrayList<CardData> arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                CardData cardData = new CardData();
                cardData.setCardId(query.getInt(columnIndexOrThrow));
                cardData.setDeckId(query.getString(columnIndexOrThrow2));
                cardData.setCardPoints(query.getInt(columnIndexOrThrow3));
                cardData.setEnglishText(query.getString(columnIndexOrThrow4));
                cardData.setPhoneticText(query.getString(columnIndexOrThrow5));
                cardData.setSpanishText(query.getString(columnIndexOrThrow6));
                arrayList.add(cardData);
            }
            return arrayList;
        } finally {
            // Runs on return or exception: the cursor is closed first, then the query object goes
            // back to Room's pool and must not be used again.
            query.close();
            acquire.release();
        }
    }

    @Override // com.prilarel.englishcardslite.models.CardDAO
    public CardData getCardById(String str) {
        CardData cardData;
        // Same statement as getCards apart from spacing, but this returns a single card or null
        // instead of a list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM card WHERE cardId =?", 1);
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "cardId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "deckId");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "cardPoints");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "englishText");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "phoneticText");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "spanishText");
            // moveToFirst is false on an empty cursor, which yields null; only the first row is
            // read, and the primary key allows no second match.
            if (query.moveToFirst()) {
                cardData = new CardData();
                cardData.setCardId(query.getInt(columnIndexOrThrow));
                cardData.setDeckId(query.getString(columnIndexOrThrow2));
                cardData.setCardPoints(query.getInt(columnIndexOrThrow3));
                cardData.setEnglishText(query.getString(columnIndexOrThrow4));
                cardData.setPhoneticText(query.getString(columnIndexOrThrow5));
                cardData.setSpanishText(query.getString(columnIndexOrThrow6));
            } else {
                cardData = null;
            }
            return cardData;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
