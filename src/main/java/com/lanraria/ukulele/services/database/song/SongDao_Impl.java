/*
 * Implements SongDao on Room by mapping Song objects to rows of the songs table and back, wrapping
 * each write in a database transaction. Writes go through statement adapters built once in the
 * constructor; each pairs an SQL string with a bind method that fills its ? slots from a Song's
 * getters. insert, get and getSongs block the calling thread, while delete, update and clear are
 * suspend-style calls run through CoroutinesRoom. allSongs returns a LiveData that re-reads the
 * table after it changes. All readers rebuild Songs by column name and turn the 0/1 integer
 * columns back into booleans.
 */
package com.lanraria.ukulele.services.database.song;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SongDao_Impl implements SongDao {
    // Database that every adapter, prepared statement and query here runs against, so all of them
    // share its transactions.
    private final RoomDatabase __db;

    // Insert statement reused across calls, filled by bind once for each Song passed to insert.
    private final EntityInsertionAdapter<Song> __insertionAdapterOfSong;

    // Deletes by songID only; every other field of the Song passed in is ignored.
    private final EntityDeletionOrUpdateAdapter<Song> __deletionAdapterOfSong;

    // Rewrites all fourteen columns of the row whose songID equals the Song's own songID.
    private final EntityDeletionOrUpdateAdapter<Song> __updateAdapterOfSong;

    // Shared statement that empties the table; clear acquires it and hands it back so it can be
    // reused on the next call.
    private final SharedSQLiteStatement __preparedStmtOfClear;

    // Only builds the adapters and the clear statement; no SQL is run against the database here.
    public SongDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSong = new EntityInsertionAdapter<Song>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE, as SongDao declares: a Song whose songID is stored replaces that row.
                return "INSERT OR REPLACE INTO `songs` (`songID`,`name`,`artist`,`level`,`empty`,`isActive`,`isPremium`,`midi_file_name`,`midi_downloaded`,`json_file_name`,`json_downloaded`,`mxl_file_name`,`mxl_downloaded`,`changed_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Song value) {
                if (value.getSongID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSongID());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getArtist() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getArtist());
                }
                // The int level is widened to the long that bindLong takes, so every int value
                // fits.
                stmt.bindLong(4, value.getLevel());
                // Booleans are stored as integers, true as 1 and false as 0; the readers below
                // treat any nonzero value as true.
                final int _tmp = value.getEmpty() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1 = value.isActive() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2 = value.isPremium() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                if (value.getMidiFileName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMidiFileName());
                }
                final int _tmp_3 = value.getMidiDownloaded() ? 1 : 0;
                stmt.bindLong(9, _tmp_3);
                if (value.getJsonFileName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getJsonFileName());
                }
                final int _tmp_4 = value.getJsonDownloaded() ? 1 : 0;
                stmt.bindLong(11, _tmp_4);
                if (value.getMxlFileName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getMxlFileName());
                }
                final int _tmp_5 = value.getMxlDownloaded() ? 1 : 0;
                stmt.bindLong(13, _tmp_5);
                // changed_date is stored as the exact string the Song holds, with no date parsing
                // or formatting here.
                if (value.getChangedDate() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getChangedDate());
                }
            }
        };
        this.__deletionAdapterOfSong = new EntityDeletionOrUpdateAdapter<Song>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `songs` WHERE `songID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Song value) {
                if (value.getSongID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSongID());
                }
            }
        };
        this.__updateAdapterOfSong = new EntityDeletionOrUpdateAdapter<Song>(__db) {
            @Override
            public String createQuery() {
                // Slot 15 in the WHERE clause is the lookup key. For a Song with songID "s1", bind
                // puts "s1" in both slot 1 and slot 15, so only row s1 changes and its key stays
                // s1. A Song whose songID is not stored updates nothing.
                return "UPDATE OR ABORT `songs` SET `songID` = ?,`name` = ?,`artist` = ?,`level` = ?,`empty` = ?,`isActive` = ?,`isPremium` = ?,`midi_file_name` = ?,`midi_downloaded` = ?,`json_file_name` = ?,`json_downloaded` = ?,`mxl_file_name` = ?,`mxl_downloaded` = ?,`changed_date` = ? WHERE `songID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Song value) {
                if (value.getSongID() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getSongID());
                }
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getArtist() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getArtist());
                }
                stmt.bindLong(4, value.getLevel());
                final int _tmp = value.getEmpty() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                final int _tmp_1 = value.isActive() ? 1 : 0;
                stmt.bindLong(6, _tmp_1);
                final int _tmp_2 = value.isPremium() ? 1 : 0;
                stmt.bindLong(7, _tmp_2);
                if (value.getMidiFileName() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getMidiFileName());
                }
                final int _tmp_3 = value.getMidiDownloaded() ? 1 : 0;
                stmt.bindLong(9, _tmp_3);
                if (value.getJsonFileName() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getJsonFileName());
                }
                final int _tmp_4 = value.getJsonDownloaded() ? 1 : 0;
                stmt.bindLong(11, _tmp_4);
                if (value.getMxlFileName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getMxlFileName());
                }
                final int _tmp_5 = value.getMxlDownloaded() ? 1 : 0;
                stmt.bindLong(13, _tmp_5);
                if (value.getChangedDate() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getChangedDate());
                }
                // A null songID here binds NULL in the WHERE clause, which matches no row, so the
                // update has no effect.
                if (value.getSongID() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getSongID());
                }
            }
        };
        this.__preparedStmtOfClear = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from songs";
                return _query;
            }
        };
    }

    @Override
    public void insert(final Song... songs) {
        // Guards against calling this blocking method from inside a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        // If any row throws, endTransaction runs without the success mark and rolls back every row
        // of this call. An empty array commits nothing.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSong.insert(songs);
            // Marks success only after every Song was written; reaching finally without this line
            // rolls the whole batch back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Object delete(final Song[] songs, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // handleMultiple runs the DELETE once per Song and sums the affected rows.
                    // That total is dropped, so Songs not in the table are skipped without error.
                    __deletionAdapterOfSong.handleMultiple(songs);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object update(final Song[] song, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    // If any Song's update throws, for example when OR ABORT hits a constraint,
                    // setTransactionSuccessful is skipped and endTransaction rolls back the
                    // updates already made in this call.
                    __updateAdapterOfSong.handleMultiple(song);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object clear(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The shared DELETE is acquired before the transaction opens and released in
                // finally after it ends, so a failed delete still hands the statement back for
                // reuse.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
                __db.beginTransaction();
                try {
                    // Removes all rows in one statement; the returned row count is not used.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfClear.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Song get(final String songID) {
        final String _sql = "select * from songs where songID = ?";
        // Pooled query object sized for one argument; it goes back to the pool in the finally
        // block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (songID == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, songID);
        }
        __db.assertNotSuspendingTransaction();
        // The false flag reads from the live database cursor rather than a copied one, and no
        // cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, not position, so their order in the table does not
            // matter. A missing column makes getColumnIndexOrThrow throw before any row is read.
            final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfEmpty = CursorUtil.getColumnIndexOrThrow(_cursor, "empty");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
            final int _cursorIndexOfMidiFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "midi_file_name");
            final int _cursorIndexOfMidiDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "midi_downloaded");
            final int _cursorIndexOfJsonFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "json_file_name");
            final int _cursorIndexOfJsonDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "json_downloaded");
            final int _cursorIndexOfMxlFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mxl_file_name");
            final int _cursorIndexOfMxlDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "mxl_downloaded");
            final int _cursorIndexOfChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_date");
            final Song _result;
            if (_cursor.moveToFirst()) {
                final String _tmpSongID;
                _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpArtist;
                _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                final boolean _tmpEmpty;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEmpty);
                // Any nonzero value counts as true: a stored 2 reads back as true, and only 0
                // reads as false.
                _tmpEmpty = _tmp != 0;
                final boolean _tmpIsActive;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp_1 != 0;
                final boolean _tmpIsPremium;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPremium);
                _tmpIsPremium = _tmp_2 != 0;
                final String _tmpMidiFileName;
                _tmpMidiFileName = _cursor.getString(_cursorIndexOfMidiFileName);
                final boolean _tmpMidiDownloaded;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMidiDownloaded);
                _tmpMidiDownloaded = _tmp_3 != 0;
                final String _tmpJsonFileName;
                _tmpJsonFileName = _cursor.getString(_cursorIndexOfJsonFileName);
                final boolean _tmpJsonDownloaded;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfJsonDownloaded);
                _tmpJsonDownloaded = _tmp_4 != 0;
                final String _tmpMxlFileName;
                _tmpMxlFileName = _cursor.getString(_cursorIndexOfMxlFileName);
                final boolean _tmpMxlDownloaded;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMxlDownloaded);
                _tmpMxlDownloaded = _tmp_5 != 0;
                final String _tmpChangedDate;
                _tmpChangedDate = _cursor.getString(_cursorIndexOfChangedDate);
                // Arguments follow the Song constructor's order. Swapping two String or two
                // boolean arguments would still compile but put values in the wrong fields.
                _result = new Song(_tmpSongID,_tmpName,_tmpArtist,_tmpLevel,_tmpEmpty,_tmpIsActive,_tmpIsPremium,_tmpMidiFileName,_tmpMidiDownloaded,_tmpJsonFileName,_tmpJsonDownloaded,_tmpMxlFileName,_tmpMxlDownloaded,_tmpChangedDate);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<Song>> allSongs() {
        final String _sql = "select * from songs";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // createLiveData watches the songs table. While the LiveData has active observers, each
        // committed change to songs runs call again and emits a fresh list. The false flag runs
        // each read outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"songs"}, false, new Callable<List<Song>>() {
            @Override
            public List<Song> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
                    final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
                    final int _cursorIndexOfEmpty = CursorUtil.getColumnIndexOrThrow(_cursor, "empty");
                    final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
                    final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
                    final int _cursorIndexOfMidiFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "midi_file_name");
                    final int _cursorIndexOfMidiDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "midi_downloaded");
                    final int _cursorIndexOfJsonFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "json_file_name");
                    final int _cursorIndexOfJsonDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "json_downloaded");
                    final int _cursorIndexOfMxlFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mxl_file_name");
                    final int _cursorIndexOfMxlDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "mxl_downloaded");
                    final int _cursorIndexOfChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_date");
                    // The list is pre-sized to the row count. An empty table yields an empty list,
                    // never null.
                    final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Song _item;
                        final String _tmpSongID;
                        _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpArtist;
                        _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                        final int _tmpLevel;
                        _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                        final boolean _tmpEmpty;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfEmpty);
                        _tmpEmpty = _tmp != 0;
                        final boolean _tmpIsActive;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
                        _tmpIsActive = _tmp_1 != 0;
                        final boolean _tmpIsPremium;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsPremium);
                        _tmpIsPremium = _tmp_2 != 0;
                        final String _tmpMidiFileName;
                        _tmpMidiFileName = _cursor.getString(_cursorIndexOfMidiFileName);
                        final boolean _tmpMidiDownloaded;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfMidiDownloaded);
                        _tmpMidiDownloaded = _tmp_3 != 0;
                        final String _tmpJsonFileName;
                        _tmpJsonFileName = _cursor.getString(_cursorIndexOfJsonFileName);
                        final boolean _tmpJsonDownloaded;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfJsonDownloaded);
                        _tmpJsonDownloaded = _tmp_4 != 0;
                        final String _tmpMxlFileName;
                        _tmpMxlFileName = _cursor.getString(_cursorIndexOfMxlFileName);
                        final boolean _tmpMxlDownloaded;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(_cursorIndexOfMxlDownloaded);
                        _tmpMxlDownloaded = _tmp_5 != 0;
                        final String _tmpChangedDate;
                        _tmpChangedDate = _cursor.getString(_cursorIndexOfChangedDate);
                        // Same column-to-constructor mapping as get, applied to each row in turn.
                        _item = new Song(_tmpSongID,_tmpName,_tmpArtist,_tmpLevel,_tmpEmpty,_tmpIsActive,_tmpIsPremium,_tmpMidiFileName,_tmpMidiDownloaded,_tmpJsonFileName,_tmpJsonDownloaded,_tmpMxlFileName,_tmpMxlDownloaded,_tmpChangedDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed per run; the statement outlives it for the next
                    // refresh.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The statement is released only when the garbage collector finalizes the
                // Callable, because until then a later refresh may still use it.
                _statement.release();
            }
        });
    }

    @Override
    public List<Song> getSongs() {
        final String _sql = "select * from songs";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Same guard as insert and get against blocking calls inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfSongID = CursorUtil.getColumnIndexOrThrow(_cursor, "songID");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
            final int _cursorIndexOfLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "level");
            final int _cursorIndexOfEmpty = CursorUtil.getColumnIndexOrThrow(_cursor, "empty");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "isActive");
            final int _cursorIndexOfIsPremium = CursorUtil.getColumnIndexOrThrow(_cursor, "isPremium");
            final int _cursorIndexOfMidiFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "midi_file_name");
            final int _cursorIndexOfMidiDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "midi_downloaded");
            final int _cursorIndexOfJsonFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "json_file_name");
            final int _cursorIndexOfJsonDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "json_downloaded");
            final int _cursorIndexOfMxlFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "mxl_file_name");
            final int _cursorIndexOfMxlDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "mxl_downloaded");
            final int _cursorIndexOfChangedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "changed_date");
            // Pre-sized like the allSongs list; an empty table gives an empty list.
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            // Rows are added in cursor order. The query has no ORDER BY, so callers must not rely
            // on a particular order.
            while (_cursor.moveToNext()) {
                final Song _item;
                final String _tmpSongID;
                _tmpSongID = _cursor.getString(_cursorIndexOfSongID);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpArtist;
                _tmpArtist = _cursor.getString(_cursorIndexOfArtist);
                final int _tmpLevel;
                _tmpLevel = _cursor.getInt(_cursorIndexOfLevel);
                final boolean _tmpEmpty;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfEmpty);
                // Same nonzero-is-true rule as the other readers, so all three read paths agree on
                // stored flags.
                _tmpEmpty = _tmp != 0;
                final boolean _tmpIsActive;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsActive);
                _tmpIsActive = _tmp_1 != 0;
                final boolean _tmpIsPremium;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsPremium);
                _tmpIsPremium = _tmp_2 != 0;
                final String _tmpMidiFileName;
                _tmpMidiFileName = _cursor.getString(_cursorIndexOfMidiFileName);
                final boolean _tmpMidiDownloaded;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfMidiDownloaded);
                _tmpMidiDownloaded = _tmp_3 != 0;
                final String _tmpJsonFileName;
                _tmpJsonFileName = _cursor.getString(_cursorIndexOfJsonFileName);
                final boolean _tmpJsonDownloaded;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfJsonDownloaded);
                _tmpJsonDownloaded = _tmp_4 != 0;
                final String _tmpMxlFileName;
                _tmpMxlFileName = _cursor.getString(_cursorIndexOfMxlFileName);
                final boolean _tmpMxlDownloaded;
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfMxlDownloaded);
                _tmpMxlDownloaded = _tmp_5 != 0;
                final String _tmpChangedDate;
                _tmpChangedDate = _cursor.getString(_cursorIndexOfChangedDate);
                // Constructor arguments must keep the same order as in get and allSongs.
                _item = new Song(_tmpSongID,_tmpName,_tmpArtist,_tmpLevel,_tmpEmpty,_tmpIsActive,_tmpIsPremium,_tmpMidiFileName,_tmpMidiDownloaded,_tmpJsonFileName,_tmpJsonDownloaded,_tmpMxlFileName,_tmpMxlDownloaded,_tmpChangedDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Cleanup runs even if mapping throws, so the cursor never stays open and the pooled
            // query always returns.
            _cursor.close();
            _statement.release();
        }
    }
}
