/*
 * Maps Take objects to rows of the `takes` table and back, implementing TakeDao over the single
 * RoomDatabase given to the constructor. The constructor builds three statement adapters
 * (insert-or-replace, delete by takeID, update by takeID), and insert, delete and update wrap them
 * in a transaction run through CoroutinesRoom.execute, so callers get the result through the
 * Continuation. get and getTakeForScore read at most one row the same asynchronous way, while
 * allTakes and allSongTakes block the calling thread and return lists. Writes store `uploaded` as
 * 1 or 0, and reads turn any non-zero value back into true.
 */
package com.lanraria.ukulele.services.database.take;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TakeDao_Impl implements TakeDao {
  // Shared by every adapter and query below; all reads and writes go through this one database
  // handle.
  private final RoomDatabase __db;

  // Reused for every insert call; it compiles the INSERT statement once and rebinds it for each
  // Take in the array.
  private final EntityInsertionAdapter<Take> __insertionAdapterOfTake;

  private final EntityDeletionOrUpdateAdapter<Take> __deletionAdapterOfTake;

  // Issues an UPDATE keyed on the take's own takeID, so a Take whose takeID matches no stored row
  // changes nothing.
  private final EntityDeletionOrUpdateAdapter<Take> __updateAdapterOfTake;

  public TakeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each adapter's createQuery and bind must agree on parameter positions; adding a column to
    // Take means changing the SQL and every bind method together.
    this.__insertionAdapterOfTake = new EntityInsertionAdapter<Take>(__db) {
      @Override
      public String createQuery() {
        // Parameter positions 1 to 8 follow this column list. A take whose takeID is stored
        // replaces that row, as TakeDao declares.
        return "INSERT OR REPLACE INTO `takes` (`takeID`,`songID`,`scoreID`,`mode`,`file_name`,`uploaded`,`tempo`,`createDate`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Writes the fields of one Take into the compiled statement. Nullable strings become SQL
      // NULL instead of throwing, so a partly filled Take can still be stored.
      @Override
      public void bind(SupportSQLiteStatement stmt, Take value) {
        if (value.getTakeID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTakeID());
        }
        if (value.getSongID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSongID());
        }
        if (value.getScoreID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScoreID());
        }
        if (value.getMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMode());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileName());
        }
        // SQLite has no boolean column type, so the flag is stored as an integer: uploaded true
        // binds 1 and false binds 0, matching the reads below, which treat any non-zero value as
        // true.
        final int _tmp;
        _tmp = value.getUploaded() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Tempo is a primitive int, so it needs no null check; it is widened to the long that
        // bindLong takes.
        stmt.bindLong(7, value.getTempo());
        if (value.getCreateDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreateDate());
        }
      }
    };
    // Only the primary key is bound, so the other fields of the Take passed in do not affect which
    // row is deleted.
    this.__deletionAdapterOfTake = new EntityDeletionOrUpdateAdapter<Take>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `takes` WHERE `takeID` = ?";
      }

      // A null takeID binds NULL, and `takeID = NULL` never matches in SQL, so deleting such a
      // Take removes no row.
      @Override
      public void bind(SupportSQLiteStatement stmt, Take value) {
        if (value.getTakeID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTakeID());
        }
      }
    };
    this.__updateAdapterOfTake = new EntityDeletionOrUpdateAdapter<Take>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation, such as a clash on takeID, roll back this
        // statement and raise an error instead of replacing a row as the insert does.
        return "UPDATE OR ABORT `takes` SET `takeID` = ?,`songID` = ?,`scoreID` = ?,`mode` = ?,`file_name` = ?,`uploaded` = ?,`tempo` = ?,`createDate` = ? WHERE `takeID` = ?";
      }

      // Positions 1 to 8 set the new column values and position 9 is the WHERE key; both come from
      // the same Take, so a take with takeID "t1" updates the row whose key is already "t1".
      @Override
      public void bind(SupportSQLiteStatement stmt, Take value) {
        if (value.getTakeID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTakeID());
        }
        if (value.getSongID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSongID());
        }
        if (value.getScoreID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScoreID());
        }
        if (value.getMode() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMode());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFileName());
        }
        final int _tmp;
        _tmp = value.getUploaded() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getTempo());
        if (value.getCreateDate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCreateDate());
        }
        // The WHERE key is bound from the current takeID rather than a stored old value, so
        // changing a Take's takeID and then calling update targets the row with the new id, not
        // the old one.
        if (value.getTakeID() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTakeID());
        }
      }
    };
  }

  // Returns the Kotlin suspend result: either Unit when finished or the suspension marker while
  // the work runs on Room's executor.
  @Override
  public Object insert(final Take[] take, Continuation<? super Unit> continuation) {
    // Passing true runs the callable as a write transaction off the caller's thread, keeping the
    // database off the main thread.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Wrapping the whole array in one transaction makes the insert all-or-nothing: if the
        // third of five takes fails, the first two are rolled back too.
        __db.beginTransaction();
        try {
          __insertionAdapterOfTake.insert(take);
          // Without this mark, endTransaction in the finally block rolls back everything written
          // above.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on success and on exception, so the transaction is always closed and the database
          // is never left locked.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same transactional pattern as insert, but each Take is matched only by takeID.
  @Override
  public Object delete(final Take[] take, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the DELETE once for each element; the count of removed rows it
          // returns is dropped here.
          __deletionAdapterOfTake.handleMultiple(take);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Same transactional pattern as insert; if one row breaks a constraint, OR ABORT raises an error
  // and the whole batch rolls back.
  @Override
  public Object update(final Take[] take, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The affected-row count is discarded, so callers cannot tell whether a given Take
          // matched an existing row.
          __updateAdapterOfTake.handleMultiple(take);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Looks up one take by primary key and resumes the continuation with it, or with null when no
  // row matches.
  @Override
  public Object get(final String takeID, Continuation<? super Take> continuation) {
    final String _sql = "select * from takes where takeID = ?";
    // The query object comes from Room's shared pool sized for one argument and must be handed
    // back with release once reading is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which no row equals in SQL, so get(null) resolves to null instead of
    // throwing.
    if (takeID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, takeID);
    }
    final Callable<Take> _callable = new Callable<Take>() {
      @Override
      public Take call() throws Exception {
        // Passing false for maybeCopy means the cursor reads the live result directly rather than
        // a copied window.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so the order that `select *` returns them in does not
          // matter; a missing column throws instead of reading the wrong field.
          final int _cursorIndexOfTakeID = CursorUtil.getColumnIndexOrThrow(_cursor, "takeID");
          final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
          final int _cursorIndexOfScoreID = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreID");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "tempo");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final Take _result;
          // Only the first row is read; a takeID lookup matches at most one row because it is the
          // key used for replace and delete.
          if(_cursor.moveToFirst()) {
            final String _tmpTakeID;
            _tmpTakeID = _cursor.getString(_cursorIndexOfTakeID);
            final String _tmpSongID;
            _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
            final String _tmpScoreID;
            _tmpScoreID = _cursor.getString(_cursorIndexOfScoreID);
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploaded);
            // Any non-zero integer counts as uploaded, so a stored 2 would still read as true.
            _tmpUploaded = _tmp != 0;
            final int _tmpTempo;
            _tmpTempo = _cursor.getInt(_cursorIndexOfTempo);
            final String _tmpCreateDate;
            _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            _result = new Take(_tmpTakeID,_tmpSongID,_tmpScoreID,_tmpMode,_tmpFileName,_tmpUploaded,_tmpTempo,_tmpCreateDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing the cursor before release ensures the pooled query is returned only after its
          // results are no longer in use.
          _cursor.close();
          _statement.release();
        }
      }
    };
    // false means no transaction is opened for this read; it still runs off the caller's thread.
    return CoroutinesRoom.execute(__db, false, _callable, continuation);
  }

  // Returns the first take recorded against a score, or null if none exists.
  @Override
  public Object getTakeForScore(final String scoreID, Continuation<? super Take> continuation) {
    // Nothing in this query limits scoreID to one row; with no ORDER BY, which matching row comes
    // first is up to SQLite.
    final String _sql = "select * from takes where scoreID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (scoreID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scoreID);
    }
    final Callable<Take> _callable = new Callable<Take>() {
      @Override
      public Take call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfTakeID = CursorUtil.getColumnIndexOrThrow(_cursor, "takeID");
          final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
          final int _cursorIndexOfScoreID = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreID");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "tempo");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final Take _result;
          if(_cursor.moveToFirst()) {
            final String _tmpTakeID;
            _tmpTakeID = _cursor.getString(_cursorIndexOfTakeID);
            final String _tmpSongID;
            _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
            final String _tmpScoreID;
            _tmpScoreID = _cursor.getString(_cursorIndexOfScoreID);
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploaded);
            _tmpUploaded = _tmp != 0;
            final int _tmpTempo;
            _tmpTempo = _cursor.getInt(_cursorIndexOfTempo);
            final String _tmpCreateDate;
            _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            _result = new Take(_tmpTakeID,_tmpSongID,_tmpScoreID,_tmpMode,_tmpFileName,_tmpUploaded,_tmpTempo,_tmpCreateDate);
          } else {
            // An unknown or null scoreID lands here and resumes the caller with null.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    };
    return CoroutinesRoom.execute(__db, false, _callable, continuation);
  }

  // Reads the whole table synchronously on the calling thread; returns an empty list, not null,
  // when the table is empty.
  @Override
  public List<Take> allTakes() {
    final String _sql = "select * from takes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if the call happens inside a transaction opened by suspending code, where a
    // blocking read on this thread is not allowed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTakeID = CursorUtil.getColumnIndexOrThrow(_cursor, "takeID");
      final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
      final int _cursorIndexOfScoreID = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreID");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "tempo");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      // The list is presized to the row count so adding rows never has to grow it.
      final List<Take> _result = new ArrayList<Take>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and runs zero
      // times on an empty result.
      while(_cursor.moveToNext()) {
        final Take _item;
        final String _tmpTakeID;
        _tmpTakeID = _cursor.getString(_cursorIndexOfTakeID);
        final String _tmpSongID;
        _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
        final String _tmpScoreID;
        _tmpScoreID = _cursor.getString(_cursorIndexOfScoreID);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp != 0;
        final int _tmpTempo;
        _tmpTempo = _cursor.getInt(_cursorIndexOfTempo);
        final String _tmpCreateDate;
        _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        _item = new Take(_tmpTakeID,_tmpSongID,_tmpScoreID,_tmpMode,_tmpFileName,_tmpUploaded,_tmpTempo,_tmpCreateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if building a Take throws, so the cursor and pooled statement are never leaked.
      _cursor.close();
      _statement.release();
    }
  }

  // Synchronous lookup of every take recorded for one song, in the order SQLite returns them.
  @Override
  public List<Take> allSongTakes(final String songID) {
    final String _sql = "select * from takes where songID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with get, a null songID binds NULL and matches no row, so the result is an empty list.
    if (songID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, songID);
    }
    // The same check as allTakes, made after binding and before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTakeID = CursorUtil.getColumnIndexOrThrow(_cursor, "takeID");
      final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
      final int _cursorIndexOfScoreID = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreID");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfTempo = CursorUtil.getColumnIndexOrThrow(_cursor, "tempo");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final List<Take> _result = new ArrayList<Take>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Take _item;
        final String _tmpTakeID;
        _tmpTakeID = _cursor.getString(_cursorIndexOfTakeID);
        final String _tmpSongID;
        _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
        final String _tmpScoreID;
        _tmpScoreID = _cursor.getString(_cursorIndexOfScoreID);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp != 0;
        final int _tmpTempo;
        _tmpTempo = _cursor.getInt(_cursorIndexOfTempo);
        final String _tmpCreateDate;
        _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        _item = new Take(_tmpTakeID,_tmpSongID,_tmpScoreID,_tmpMode,_tmpFileName,_tmpUploaded,_tmpTempo,_tmpCreateDate);
        _result.add(_item);
      }
      // The caller receives an ArrayList it can modify; the cursor it was built from is closed
      // before the method returns.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
