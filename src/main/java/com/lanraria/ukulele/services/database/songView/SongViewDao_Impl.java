/*
 * Stores and reads SongView rows in the song_views table of a Room database, one entity per call.
 * The constructor builds insert, delete and update adapters over the shared database, all keyed on
 * songViewID, and the suspending insert, delete and update methods each run one adapter inside a
 * write transaction. uploaded is kept as an integer column: true is written as 1, and any nonzero
 * value reads back as true. get suspends and returns null when no row matches, while allSongViews
 * blocks the caller and returns every row.
 */
package com.lanraria.ukulele.services.database.songView;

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

@SuppressWarnings({"unchecked", "deprecation", "rawtypes"})
public final class SongViewDao_Impl implements SongViewDao {
  // Database handle shared by all three adapters and every query here.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SongView> __insertionAdapterOfSongView;

  private final EntityDeletionOrUpdateAdapter<SongView> __deletionAdapterOfSongView;

  private final EntityDeletionOrUpdateAdapter<SongView> __updateAdapterOfSongView;

  public SongViewDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSongView = new EntityInsertionAdapter<SongView>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final SongView entity) {
        // Positions follow the column list in createQuery, and null strings become SQL NULL.
        if (entity.getSongViewID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSongViewID());
        }
        if (entity.getSongID() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSongID());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0 because SQLite has no boolean column type.
        _tmp = entity.getUploaded() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getCreatedDate() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCreatedDate());
        }
      }

      @Override
      public String createQuery() {
        // A view whose songViewID is stored replaces that row, as SongViewDao declares.
        return "INSERT OR REPLACE INTO `song_views` (`songViewID`,`songID`,`uploaded`,`createdDate`) VALUES (?,?,?,?)";
      }
    };
    this.__deletionAdapterOfSongView = new EntityDeletionOrUpdateAdapter<SongView>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final SongView entity) {
        // Rows are deleted by key alone, so a null songViewID deletes nothing, since songViewID =
        // NULL never holds.
        if (entity.getSongViewID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSongViewID());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `song_views` WHERE `songViewID` = ?";
      }
    };
    this.__updateAdapterOfSongView = new EntityDeletionOrUpdateAdapter<SongView>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final SongView entity) {
        if (entity.getSongViewID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getSongViewID());
        }
        if (entity.getSongID() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSongID());
        }
        final int _tmp;
        _tmp = entity.getUploaded() ? 1 : 0;
        statement.bindLong(3, _tmp);
        if (entity.getCreatedDate() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCreatedDate());
        }
        // The key is bound again as the fifth argument for WHERE, so the row is located by its own
        // songViewID and that column is rewritten with the same value.
        if (entity.getSongViewID() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSongViewID());
        }
      }

      @Override
      public String createQuery() {
        // OR ABORT cancels the statement and throws on a constraint violation, and the transaction
        // in update then rolls back.
        return "UPDATE OR ABORT `song_views` SET `songViewID` = ?,`songID` = ?,`uploaded` = ?,`createdDate` = ? WHERE `songViewID` = ?";
      }
    };
  }

  // Runs one INSERT OR REPLACE inside a write transaction, so an existing row with the same
  // songViewID is replaced.
  @Override
  public Object insert(final SongView songView, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSongView.insert(songView);
          // Success is marked only after the write. An exception skips this line, and
          // endTransaction then rolls the write back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final SongView songView, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of deleted rows, which is discarded here, so deleting a view
          // that is not stored completes without error.
          __deletionAdapterOfSongView.handle(songView);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final SongView songView, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // A view whose songViewID is not stored changes no row and raises no error.
          __updateAdapterOfSongView.handle(songView);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Suspending lookup by key. It returns null when no row matches, including when songViewID is
  // null.
  @Override
  public Object get(final String songViewID, final Continuation<? super SongView> $completion) {
    final String _sql = "select * from song_views where songViewID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (songViewID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, songViewID);
    }
    // false marks this as a read that is not wrapped in a transaction, and the statement bound
    // above is released inside the callable once the query has run.
    return CoroutinesRoom.execute(__db, false, new Callable<SongView>() {
      @Override
      public SongView call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfSongViewID = CursorUtil.getColumnIndexOrThrow(_cursor, "songViewID");
          final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
          final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final SongView _result;
          // Only the first row is mapped.
          if (_cursor.moveToFirst()) {
            final String _tmpSongViewID;
            if (_cursor.isNull(_cursorIndexOfSongViewID)) {
              _tmpSongViewID = null;
            } else {
              _tmpSongViewID = _cursor.getString(_cursorIndexOfSongViewID);
            }
            final String _tmpSongID;
            if (_cursor.isNull(_cursorIndexOfSongID)) {
              _tmpSongID = null;
            } else {
              _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
            }
            final boolean _tmpUploaded;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUploaded);
            // Any nonzero integer counts as uploaded: 1 or 2 read as true, and 0 reads as false.
            _tmpUploaded = _tmp != 0;
            final String _tmpCreatedDate;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmpCreatedDate = null;
            } else {
              _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
            }
            _result = new SongView(_tmpSongViewID,_tmpSongID,_tmpUploaded,_tmpCreatedDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled statement released in finally, so both are freed
          // even when mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Blocking read of every row, where an empty table gives an empty list.
  @Override
  public List<SongView> allSongViews() {
    final String _sql = "select * from song_views";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room throws here if this blocking read is called from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSongViewID = CursorUtil.getColumnIndexOrThrow(_cursor, "songViewID");
      final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
      final int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      // The list is presized to the cursor's row count, so adding rows never grows it.
      final List<SongView> _result = new ArrayList<SongView>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SongView _item;
        final String _tmpSongViewID;
        if (_cursor.isNull(_cursorIndexOfSongViewID)) {
          _tmpSongViewID = null;
        } else {
          _tmpSongViewID = _cursor.getString(_cursorIndexOfSongViewID);
        }
        final String _tmpSongID;
        if (_cursor.isNull(_cursorIndexOfSongID)) {
          _tmpSongID = null;
        } else {
          _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
        }
        final boolean _tmpUploaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfUploaded);
        _tmpUploaded = _tmp != 0;
        final String _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        _item = new SongView(_tmpSongViewID,_tmpSongID,_tmpUploaded,_tmpCreatedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
