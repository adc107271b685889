/*
 * Maps SongScore objects to rows of the song_scores table in a Room database and back. The
 * constructor builds three statement adapters over the shared database: one for update, one for
 * insert and one for delete, each keyed on scoreID. The suspending batch methods run these
 * adapters inside a write transaction, so a whole array is stored or none of it is. Reads select
 * by scoreID, by songID or over the whole table, look up each column by name and rebuild SongScore
 * objects in the order scoreID, songID, level, score, details, createdDate. get blocks the caller,
 * while update, insert, delete, allScores and allScoresForSong suspend and run through
 * CoroutinesRoom.
 */
package com.lanraria.ukulele.services.database.songScore;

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
public final class SongScoreDao_Impl implements SongScoreDao {
  // Database handle shared by all three adapters and every query in this class, so all of them run
  // against its connections and transactions.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every call to update, binding one SongScore per
  // execution of the UPDATE statement below.
  private final EntityDeletionOrUpdateAdapter<SongScore> __updateAdapterOfSongScore;

  private final EntityInsertionAdapter<SongScore> __insertionAdapterOfSongScore;

  private final EntityDeletionOrUpdateAdapter<SongScore> __deletionAdapterOfSongScore;

  public SongScoreDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__updateAdapterOfSongScore = new EntityDeletionOrUpdateAdapter<SongScore>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final SongScore entity) {
        // Positions 1 to 6 follow the SET list in createQuery, and a null string is bound as SQL
        // NULL instead of being passed to bindString.
        if (entity.getScoreID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getScoreID());
        }
        if (entity.getSongID() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSongID());
        }
        // level and score are primitives, so they need no null branch, and the float score is
        // widened to double for bindDouble.
        statement.bindLong(3, entity.getLevel());
        statement.bindDouble(4, entity.getScore());
        if (entity.getDetails() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDetails());
        }
        if (entity.getCreatedDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCreatedDate());
        }
        // The key is bound a second time for the WHERE clause, so the row is found by its current
        // scoreID and scoreID is set to that same value. An entity with a null scoreID updates no
        // row, because scoreID = NULL is never true in SQL.
        if (entity.getScoreID() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getScoreID());
        }
      }

      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation cancel this statement and throw, which then rolls
        // back the transaction opened in update.
        return "UPDATE OR ABORT `song_scores` SET `scoreID` = ?,`songID` = ?,`level` = ?,`score` = ?,`details` = ?,`createdDate` = ? WHERE `scoreID` = ?";
      }
    };
    this.__insertionAdapterOfSongScore = new EntityInsertionAdapter<SongScore>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final SongScore entity) {
        // The binding order must match the column list in createQuery: scoreID, songID, level,
        // score, details, createdDate.
        if (entity.getScoreID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getScoreID());
        }
        if (entity.getSongID() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSongID());
        }
        statement.bindLong(3, entity.getLevel());
        statement.bindDouble(4, entity.getScore());
        if (entity.getDetails() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getDetails());
        }
        if (entity.getCreatedDate() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCreatedDate());
        }
      }

      @Override
      public String createQuery() {
        // A score whose scoreID is stored replaces that row, as SongScoreDao declares.
        return "INSERT OR REPLACE INTO `song_scores` (`scoreID`,`songID`,`level`,`score`,`details`,`createdDate`) VALUES (?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfSongScore = new EntityDeletionOrUpdateAdapter<SongScore>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final SongScore entity) {
        // Only the key is bound, so a SongScore with a null scoreID deletes nothing.
        if (entity.getScoreID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getScoreID());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `song_scores` WHERE `scoreID` = ?";
      }
    };
  }

  @Override
  public Object update(final SongScore[] songScores, final Continuation<? super Unit> $completion) {
    // Passing true runs the callable as a write in a transaction, and the explicit begin and end
    // below put every element of the array into that one transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the UPDATE once per element and its count of changed rows is
          // discarded, so a score whose scoreID is not stored is skipped without error.
          __updateAdapterOfSongScore.handleMultiple(songScores);
          // Success is marked only after every row is written. An exception from any element skips
          // this line, and endTransaction then rolls back the earlier rows too: a failure on the
          // third of three scores leaves all three unchanged.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object insert(final SongScore[] songScores, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element goes through INSERT OR REPLACE in array order, so passing two scores with
          // the same scoreID leaves only the later one stored.
          __insertionAdapterOfSongScore.insert(songScores);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final SongScore[] songScores, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Rows are matched by scoreID alone, so the other fields of the passed objects play no
          // part.
          __deletionAdapterOfSongScore.handleMultiple(songScores);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Blocking lookup of one score by key. It returns null when no row matches, which includes a
  // null scoreID, since scoreID = NULL matches nothing.
  @Override
  public SongScore get(final String scoreID) {
    final String _sql = "select * from song_scores where scoreID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (scoreID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, scoreID);
    }
    // Room throws here if this blocking read is called from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by name, so the mapping does not depend on the column order of
      // select *, and a missing column throws IllegalArgumentException.
      final int _cursorIndexOfScoreID = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreID");
      final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
      final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
      final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
      final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
      final SongScore _result;
      // Only the first row is mapped, and any further rows are ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpScoreID;
        if (_cursor.isNull(_cursorIndexOfScoreID)) {
          _tmpScoreID = null;
        } else {
          _tmpScoreID = _cursor.getString(_cursorIndexOfScoreID);
        }
        final String _tmpSongID;
        if (_cursor.isNull(_cursorIndexOfSongID)) {
          _tmpSongID = null;
        } else {
          _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
        }
        final int _tmpLevel;
        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
        final float _tmpScore;
        // score is read as a float to match the entity, so a value written through bindDouble
        // comes back with float precision.
        _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
        final String _tmpDetails;
        if (_cursor.isNull(_cursorIndexOfDetails)) {
          _tmpDetails = null;
        } else {
          _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
        }
        final String _tmpCreatedDate;
        if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
          _tmpCreatedDate = null;
        } else {
          _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
        }
        _result = new SongScore(_tmpScoreID,_tmpSongID,_tmpLevel,_tmpScore,_tmpDetails,_tmpCreatedDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws, so
      // neither is left open.
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the whole table without blocking the caller, and an empty table yields an empty list,
  // never null.
  @Override
  public Object allScores(final Continuation<? super List<SongScore>> $completion) {
    final String _sql = "select * from song_scores";
    // The statement is acquired here but released in the callable's finally block, after the query
    // has run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false marks this as a read that is not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<SongScore>>() {
      @Override
      public List<SongScore> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfScoreID = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreID");
          final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          // The list is presized to the row count, so adding rows never grows it.
          final List<SongScore> _result = new ArrayList<SongScore>(_cursor.getCount());
          // The cursor starts before the first row, so the loop visits each row once: three rows
          // give three SongScore objects in cursor order.
          while (_cursor.moveToNext()) {
            final SongScore _item;
            final String _tmpScoreID;
            if (_cursor.isNull(_cursorIndexOfScoreID)) {
              _tmpScoreID = null;
            } else {
              _tmpScoreID = _cursor.getString(_cursorIndexOfScoreID);
            }
            final String _tmpSongID;
            if (_cursor.isNull(_cursorIndexOfSongID)) {
              _tmpSongID = null;
            } else {
              _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
            }
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            final float _tmpScore;
            _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
            final String _tmpDetails;
            if (_cursor.isNull(_cursorIndexOfDetails)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
            }
            final String _tmpCreatedDate;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmpCreatedDate = null;
            } else {
              _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
            }
            _item = new SongScore(_tmpScoreID,_tmpSongID,_tmpLevel,_tmpScore,_tmpDetails,_tmpCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Works like allScores but filters by songID. A null songID binds NULL and so returns an empty
  // list.
  @Override
  public Object allScoresForSong(final String songID,
      final Continuation<? super List<SongScore>> $completion) {
    final String _sql = "select * from song_scores where songID = ?";
    // The argument is bound on the calling side before the callable is queued, so the query uses
    // the songID passed at call time.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (songID == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, songID);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<SongScore>>() {
      @Override
      public List<SongScore> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfScoreID = CursorUtil.getColumnIndexOrThrow(_cursor, "scoreID");
          final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
          final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "score");
          final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "details");
          final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createdDate");
          final List<SongScore> _result = new ArrayList<SongScore>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final SongScore _item;
            final String _tmpScoreID;
            if (_cursor.isNull(_cursorIndexOfScoreID)) {
              _tmpScoreID = null;
            } else {
              _tmpScoreID = _cursor.getString(_cursorIndexOfScoreID);
            }
            final String _tmpSongID;
            if (_cursor.isNull(_cursorIndexOfSongID)) {
              _tmpSongID = null;
            } else {
              _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
            }
            final int _tmpLevel;
            _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
            final float _tmpScore;
            _tmpScore = _cursor.getFloat(_cursorIndexOfScore);
            final String _tmpDetails;
            if (_cursor.isNull(_cursorIndexOfDetails)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
            }
            final String _tmpCreatedDate;
            if (_cursor.isNull(_cursorIndexOfCreatedDate)) {
              _tmpCreatedDate = null;
            } else {
              _tmpCreatedDate = _cursor.getString(_cursorIndexOfCreatedDate);
            }
            _item = new SongScore(_tmpScoreID,_tmpSongID,_tmpLevel,_tmpScore,_tmpDetails,_tmpCreatedDate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
