/*
 * Stores and loads UserDeckData objects as rows of the user_deck table through a RoomDatabase,
 * with one insert, one delete, one update and three reads. Each write goes through an adapter
 * built once in the constructor, which pairs a SQL statement with a bind method copying entity
 * fields into numbered placeholders. Each write method runs its adapter call inside a transaction
 * that is committed only if the call returns normally. Reads acquire a pooled query, look up
 * column indexes by name and copy each cursor row into a new UserDeckData through its setters.
 * Booleans are stored as 1 or 0 and read back as true for any nonzero value.
 */
package com.prilarel.englishcardslite.models;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilarel.englishcardslite.entities.account.UserDeckData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no row data, only the database handle and the three adapters, so every call reads or
 * writes the database directly.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserDeckDAO_Impl implements UserDeckDAO {
  // Shared by every method, both for transactions and for running queries.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserDeckData> __insertionAdapterOfUserDeckData;

  // Matches rows on userDeckId alone, so the other fields of the passed entity do not affect which
  // row is deleted.
  private final EntityDeletionOrUpdateAdapter<UserDeckData> __deletionAdapterOfUserDeckData;

  private final EntityDeletionOrUpdateAdapter<UserDeckData> __updateAdapterOfUserDeckData;

  // All three adapters are created here against the same database and reused by every later call.
  public UserDeckDAO_Impl(@NonNull final RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfUserDeckData = new EntityInsertionAdapter<UserDeckData>(db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR REPLACE, as the DAO's conflict strategy asks: a row with the same key is replaced.
        return "INSERT OR REPLACE INTO `user_deck` (`userDeckId`,`deckId`,`starsObtained`,`deckFinished`,`lockedDeck`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserDeckData entity) {
        // A null id is bound as SQL NULL through bindNull rather than passed to bindString.
        if (entity.getUserDeckId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserDeckId());
        }
        // Positions 2 to 5 follow the column order of the INSERT list, and the int values are
        // widened to long.
        statement.bindLong(2, entity.getDeckId());
        statement.bindLong(3, entity.getStarsObtained());
        // Booleans become integers, so deckFinished true binds 1 and false binds 0.
        final int _tmp = entity.getDeckFinished() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.getLockedDeck() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
      }
    };
    this.__deletionAdapterOfUserDeckData = new EntityDeletionOrUpdateAdapter<UserDeckData>(db) {
      @Override
      @NonNull
      public String createQuery() {
        // In SQL, a NULL userDeckId compared with = matches no row, so deleting an entity with a
        // null id removes nothing.
        return "DELETE FROM `user_deck` WHERE `userDeckId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserDeckData entity) {
        if (entity.getUserDeckId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserDeckId());
        }
      }
    };
    this.__updateAdapterOfUserDeckData = new EntityDeletionOrUpdateAdapter<UserDeckData>(db) {
      @Override
      @NonNull
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its changes; the
        // WHERE key is the sixth placeholder.
        return "UPDATE OR ABORT `user_deck` SET `userDeckId` = ?,`deckId` = ?,`starsObtained` = ?,`deckFinished` = ?,`lockedDeck` = ? WHERE `userDeckId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final UserDeckData entity) {
        if (entity.getUserDeckId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUserDeckId());
        }
        statement.bindLong(2, entity.getDeckId());
        statement.bindLong(3, entity.getStarsObtained());
        final int _tmp = entity.getDeckFinished() ? 1 : 0;
        statement.bindLong(4, _tmp);
        final int _tmp_1 = entity.getLockedDeck() ? 1 : 0;
        statement.bindLong(5, _tmp_1);
        // The WHERE key comes from the same getter as the SET value, so an update rewrites the row
        // whose id the entity already has and cannot move it to a new id.
        if (entity.getUserDeckId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getUserDeckId());
        }
      }
    };
  }

  @Override
  public void insertUserDeckData(final UserDeckData userDeckData) {
    // Blocks use of this blocking call inside a suspending transaction on the current thread.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserDeckData.insert(userDeckData);
      // Reached only if insert returns; if it throws, endTransaction runs without this mark and
      // the transaction is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUserDeckData(final UserDeckData userDeckData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of affected rows is not returned, so deleting a missing row is silent.
      __deletionAdapterOfUserDeckData.handle(userDeckData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUserDeckData(final UserDeckData userDeckData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An entity with no matching row changes nothing and raises no error.
      __updateAdapterOfUserDeckData.handle(userDeckData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserDeckData> getUserDecks() {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM user_deck ";
    // Takes a pooled query with zero arguments; it must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved by name once per call, so the SELECT * column order does not matter;
      // a missing column throws before any row is read.
      final int _cursorIndexOfUserDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "userDeckId");
      final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
      final int _cursorIndexOfStarsObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "starsObtained");
      final int _cursorIndexOfDeckFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "deckFinished");
      final int _cursorIndexOfLockedDeck = CursorUtil.getColumnIndexOrThrow(_cursor, "lockedDeck");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<UserDeckData> _result = new ArrayList<UserDeckData>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserDeckData _item;
        _item = new UserDeckData();
        final String _tmpUserDeckId;
        // The id is checked for NULL before reading, so a NULL column becomes a null field rather
        // than a string.
        if (_cursor.isNull(_cursorIndexOfUserDeckId)) {
          _tmpUserDeckId = null;
        } else {
          _tmpUserDeckId = _cursor.getString(_cursorIndexOfUserDeckId);
        }
        _item.setUserDeckId(_tmpUserDeckId);
        final int _tmpDeckId;
        _tmpDeckId = _cursor.getInt(_cursorIndexOfDeckId);
        _item.setDeckId(_tmpDeckId);
        final int _tmpStarsObtained;
        _tmpStarsObtained = _cursor.getInt(_cursorIndexOfStarsObtained);
        _item.setStarsObtained(_tmpStarsObtained);
        final boolean _tmpDeckFinished;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeckFinished);
        // Any nonzero stored value counts as true, so 1 gives true and 0 gives false.
        _tmpDeckFinished = _tmp != 0;
        _item.setDeckFinished(_tmpDeckFinished);
        final boolean _tmpLockedDeck;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLockedDeck);
        _tmpLockedDeck = _tmp_1 != 0;
        _item.setLockedDeck(_tmpLockedDeck);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the statement is returned to the pool, on both the normal and
      // the exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserDeckData getUserDeckByDeckId(final int deckId) {
    // Only the first matching row is read, so if several rows share a deckId the rest are ignored.
    final String _sql = "SELECT * FROM user_deck WHERE deckId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single placeholder is index 1, bound to the deckId argument.
    _statement.bindLong(_argIndex, deckId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "userDeckId");
      final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
      final int _cursorIndexOfStarsObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "starsObtained");
      final int _cursorIndexOfDeckFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "deckFinished");
      final int _cursorIndexOfLockedDeck = CursorUtil.getColumnIndexOrThrow(_cursor, "lockedDeck");
      final UserDeckData _result;
      // moveToFirst is false when no row matches, which leads to the null branch below.
      if (_cursor.moveToFirst()) {
        _result = new UserDeckData();
        final String _tmpUserDeckId;
        if (_cursor.isNull(_cursorIndexOfUserDeckId)) {
          _tmpUserDeckId = null;
        } else {
          _tmpUserDeckId = _cursor.getString(_cursorIndexOfUserDeckId);
        }
        _result.setUserDeckId(_tmpUserDeckId);
        final int _tmpDeckId;
        _tmpDeckId = _cursor.getInt(_cursorIndexOfDeckId);
        _result.setDeckId(_tmpDeckId);
        final int _tmpStarsObtained;
        _tmpStarsObtained = _cursor.getInt(_cursorIndexOfStarsObtained);
        _result.setStarsObtained(_tmpStarsObtained);
        final boolean _tmpDeckFinished;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeckFinished);
        _tmpDeckFinished = _tmp != 0;
        _result.setDeckFinished(_tmpDeckFinished);
        final boolean _tmpLockedDeck;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLockedDeck);
        _tmpLockedDeck = _tmp_1 != 0;
        _result.setLockedDeck(_tmpLockedDeck);
      } else {
        // Callers receive null, not an exception, when no row has this deckId.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserDeckData getUserDeckData(final int userDeckId) {
    // Same row mapping as getUserDeckByDeckId, but the filter is on userDeckId and the int
    // argument is bound as a long.
    final String _sql = "SELECT * FROM user_deck WHERE userDeckId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userDeckId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "userDeckId");
      final int _cursorIndexOfDeckId = CursorUtil.getColumnIndexOrThrow(_cursor, "deckId");
      final int _cursorIndexOfStarsObtained = CursorUtil.getColumnIndexOrThrow(_cursor, "starsObtained");
      final int _cursorIndexOfDeckFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "deckFinished");
      final int _cursorIndexOfLockedDeck = CursorUtil.getColumnIndexOrThrow(_cursor, "lockedDeck");
      final UserDeckData _result;
      // As above, only the first row is read and an empty result gives null.
      if (_cursor.moveToFirst()) {
        _result = new UserDeckData();
        final String _tmpUserDeckId;
        if (_cursor.isNull(_cursorIndexOfUserDeckId)) {
          _tmpUserDeckId = null;
        } else {
          _tmpUserDeckId = _cursor.getString(_cursorIndexOfUserDeckId);
        }
        _result.setUserDeckId(_tmpUserDeckId);
        final int _tmpDeckId;
        _tmpDeckId = _cursor.getInt(_cursorIndexOfDeckId);
        _result.setDeckId(_tmpDeckId);
        final int _tmpStarsObtained;
        _tmpStarsObtained = _cursor.getInt(_cursorIndexOfStarsObtained);
        _result.setStarsObtained(_tmpStarsObtained);
        final boolean _tmpDeckFinished;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeckFinished);
        _tmpDeckFinished = _tmp != 0;
        _result.setDeckFinished(_tmpDeckFinished);
        final boolean _tmpLockedDeck;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfLockedDeck);
        _tmpLockedDeck = _tmp_1 != 0;
        _result.setLockedDeck(_tmpLockedDeck);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Released in finally, so a failed column lookup still frees the cursor and the pooled
      // query.
      _cursor.close();
      _statement.release();
    }
  }
}
