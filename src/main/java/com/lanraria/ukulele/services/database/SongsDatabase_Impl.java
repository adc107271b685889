/*
 * Gives SongsDatabase its Room plumbing for the songs, song_scores, takes and song_views tables.
 * Room calls createOpenHelper, whose RoomOpenHelper delegate creates the tables in a new file,
 * checks them after migrations and, on each open, stores the connection, turns on foreign keys and
 * starts the tracker built by createInvalidationTracker over the same four tables. Each DAO getter
 * builds its Dao_Impl on first use and returns that one instance to every caller. clearAllTables
 * empties all four tables in one transaction and then compacts the file.
 */
package com.lanraria.ukulele.services.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import com.lanraria.ukulele.services.database.song.SongDao;
import com.lanraria.ukulele.services.database.song.SongDao_Impl;
import com.lanraria.ukulele.services.database.songScore.SongScoreDao;
import com.lanraria.ukulele.services.database.songScore.SongScoreDao_Impl;
import com.lanraria.ukulele.services.database.songView.SongViewDao;
import com.lanraria.ukulele.services.database.songView.SongViewDao_Impl;
import com.lanraria.ukulele.services.database.take.TakeDao;
import com.lanraria.ukulele.services.database.take.TakeDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written by hand in the shape of Room 2.4.2's generated database class (no annotation processor
 * runs in this build). The tables and columns are the ones the *Dao_Impl files and the migrations
 * in SongsDatabase use, at schema version 4.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SongsDatabase_Impl extends SongsDatabase {
  // The DAO fields are volatile because the getters read them outside the lock, so a thread that
  // sees a non-null value also sees the fully built object.
  private volatile SongDao _songDao;

  private volatile SongScoreDao _songScoreDao;

  private volatile TakeDao _takeDao;

  private volatile SongViewDao _songViewDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares the version 4 carried here with the one stored in the file and runs
    // the builder's migrations when the file is older. The two strings after the delegate are the
    // identity hash and the legacy hash, which it checks against room_master_table on open and
    // throws when neither matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Flags such as isActive and the downloaded columns are kept as INTEGER, and only the
        // three file-name columns may be null; every column must match _columnsSongs in
        // onValidateSchema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `songs` (`songID` TEXT NOT NULL, `name` TEXT NOT NULL, `artist` TEXT NOT NULL, `level` INTEGER NOT NULL, `empty` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `isPremium` INTEGER NOT NULL, `midi_file_name` TEXT, `midi_downloaded` INTEGER NOT NULL, `json_file_name` TEXT, `json_downloaded` INTEGER NOT NULL, `mxl_file_name` TEXT, `mxl_downloaded` INTEGER NOT NULL, `changed_date` TEXT NOT NULL, PRIMARY KEY(`songID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `song_scores` (`scoreID` TEXT NOT NULL, `songID` TEXT NOT NULL, `level` INTEGER NOT NULL, `score` REAL NOT NULL, `details` TEXT NOT NULL, `createdDate` TEXT NOT NULL, PRIMARY KEY(`scoreID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `takes` (`takeID` TEXT NOT NULL, `songID` TEXT NOT NULL, `scoreID` TEXT, `mode` TEXT NOT NULL, `file_name` TEXT NOT NULL, `uploaded` INTEGER NOT NULL, `tempo` INTEGER NOT NULL, `createDate` TEXT NOT NULL, PRIMARY KEY(`takeID`))");
        // Deleting a song also deletes its rows here through ON DELETE CASCADE, but only while
        // foreign keys are on, which onOpen sets for every connection.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `song_views` (`songViewID` TEXT NOT NULL, `songID` TEXT NOT NULL, `uploaded` INTEGER NOT NULL, `createdDate` TEXT NOT NULL, PRIMARY KEY(`songViewID`), FOREIGN KEY(`songID`) REFERENCES `songs`(`songID`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Row 42 holds the identity hash, which must equal the first hash passed to
        // RoomOpenHelper, or later opens of the file fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fa82a2b6f577624b7111245acc335ad')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room calls this when it recreates the database instead of migrating it; after the drops
        // each callback hears of the destructive migration, and createAllTables then runs again.
        _db.execSQL("DROP TABLE IF EXISTS `songs`");
        _db.execSQL("DROP TABLE IF EXISTS `song_scores`");
        _db.execSQL("DROP TABLE IF EXISTS `takes`");
        _db.execSQL("DROP TABLE IF EXISTS `song_views`");
        // mCallbacks is null when no callback was added to the builder, and the loop is then
        // skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker on this connection so that writes to the four tables reach observing
        // queries.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the tables one at a time and returns at the first mismatch, so a faulty songs table
      // hides any fault in later tables. RoomOpenHelper calls this after migrations and throws
      // with the returned text, which names the table, its entity and the expected and found
      // layouts.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, not-null, primary key position and default value;
        // position 1 marks the first key column and 0 a column outside the key, so songID alone is
        // the key.
        final HashMap<String, TableInfo.Column> _columnsSongs = new HashMap<String, TableInfo.Column>(14);
        _columnsSongs.put("songID", new TableInfo.Column("songID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("artist", new TableInfo.Column("artist", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("empty", new TableInfo.Column("empty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("isPremium", new TableInfo.Column("isPremium", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Not-null is false here and for the other two file-name columns, matching the columns
        // declared without NOT NULL.
        _columnsSongs.put("midi_file_name", new TableInfo.Column("midi_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("midi_downloaded", new TableInfo.Column("midi_downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("json_file_name", new TableInfo.Column("json_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("json_downloaded", new TableInfo.Column("json_downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("mxl_file_name", new TableInfo.Column("mxl_file_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("mxl_downloaded", new TableInfo.Column("mxl_downloaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongs.put("changed_date", new TableInfo.Column("changed_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongs = new TableInfo("songs", _columnsSongs, _foreignKeysSongs, _indicesSongs);
        // TableInfo.read takes the columns, foreign keys and indices from the file, and equals
        // compares all three, so a column added by a migration must also be added here and in
        // createAllTables.
        final TableInfo _existingSongs = TableInfo.read(_db, "songs");
        if (! _infoSongs.equals(_existingSongs)) {
          return new RoomOpenHelper.ValidationResult(false, "songs(com.lanraria.ukulele.services.database.song.Song).\n"
                  + " Expected:\n" + _infoSongs + "\n"
                  + " Found:\n" + _existingSongs);
        }
        final HashMap<String, TableInfo.Column> _columnsSongScores = new HashMap<String, TableInfo.Column>(6);
        _columnsSongScores.put("scoreID", new TableInfo.Column("scoreID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongScores.put("songID", new TableInfo.Column("songID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongScores.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongScores.put("score", new TableInfo.Column("score", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongScores.put("details", new TableInfo.Column("details", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongScores.put("createdDate", new TableInfo.Column("createdDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongScores = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongScores = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongScores = new TableInfo("song_scores", _columnsSongScores, _foreignKeysSongScores, _indicesSongScores);
        final TableInfo _existingSongScores = TableInfo.read(_db, "song_scores");
        if (! _infoSongScores.equals(_existingSongScores)) {
          return new RoomOpenHelper.ValidationResult(false, "song_scores(com.lanraria.ukulele.services.database.songScore.SongScore).\n"
                  + " Expected:\n" + _infoSongScores + "\n"
                  + " Found:\n" + _existingSongScores);
        }
        final HashMap<String, TableInfo.Column> _columnsTakes = new HashMap<String, TableInfo.Column>(8);
        _columnsTakes.put("takeID", new TableInfo.Column("takeID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTakes.put("songID", new TableInfo.Column("songID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTakes.put("scoreID", new TableInfo.Column("scoreID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTakes.put("mode", new TableInfo.Column("mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTakes.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTakes.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTakes.put("tempo", new TableInfo.Column("tempo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTakes.put("createDate", new TableInfo.Column("createDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTakes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTakes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTakes = new TableInfo("takes", _columnsTakes, _foreignKeysTakes, _indicesTakes);
        final TableInfo _existingTakes = TableInfo.read(_db, "takes");
        if (! _infoTakes.equals(_existingTakes)) {
          return new RoomOpenHelper.ValidationResult(false, "takes(com.lanraria.ukulele.services.database.take.Take).\n"
                  + " Expected:\n" + _infoTakes + "\n"
                  + " Found:\n" + _existingTakes);
        }
        final HashMap<String, TableInfo.Column> _columnsSongViews = new HashMap<String, TableInfo.Column>(4);
        _columnsSongViews.put("songViewID", new TableInfo.Column("songViewID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongViews.put("songID", new TableInfo.Column("songID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongViews.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongViews.put("createdDate", new TableInfo.Column("createdDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongViews = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are the referenced table, the delete action, the update action, the local
        // columns and the referenced columns; they must match the clause in createAllTables, or
        // validation fails.
        _foreignKeysSongViews.add(new TableInfo.ForeignKey("songs", "CASCADE", "NO ACTION",Arrays.asList("songID"), Arrays.asList("songID")));
        final HashSet<TableInfo.Index> _indicesSongViews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongViews = new TableInfo("song_views", _columnsSongViews, _foreignKeysSongViews, _indicesSongViews);
        final TableInfo _existingSongViews = TableInfo.read(_db, "song_views");
        if (! _infoSongViews.equals(_existingSongViews)) {
          return new RoomOpenHelper.ValidationResult(false, "song_views(com.lanraria.ukulele.services.database.songView.SongView).\n"
                  + " Expected:\n" + _infoSongViews + "\n"
                  + " Found:\n" + _existingSongViews);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0fa82a2b6f577624b7111245acc335ad", "a7f27b558ac9a3b66f5c5f96e4f694ea");
    // The helper opens the file named in the builder's configuration and routes its create,
    // upgrade and open events through the RoomOpenHelper above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty, and the tracker watches
    // just the four tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "songs","song_scores","takes","song_views");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // defer_foreign_keys exists from LOLLIPOP on; on older devices foreign key checks are switched
    // off entirely while the tables are emptied.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Checks wait until commit, when all four tables are empty, so deleting songs before
        // song_views cannot fail a check partway through.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `songs`");
      _db.execSQL("DELETE FROM `song_scores`");
      _db.execSQL("DELETE FROM `takes`");
      _db.execSQL("DELETE FROM `song_views`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws; without setTransactionSuccessful the transaction rolls
      // back and the tables keep their rows.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full checkpoint writes the WAL pages back into the main file; the cursor is closed at
      // once, since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller still holds an
      // outer one; otherwise it rebuilds the file to give back the freed space.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(SongDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SongScoreDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(TakeDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SongViewDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // With no auto migration specs and an empty list from getAutoMigrations, every schema change
    // goes through the builder's migrations.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  // The first read skips the lock once the DAO exists; the second check inside synchronized(this)
  // stops two racing threads from each building a SongDao_Impl. The other three getters follow the
  // same pattern.
  @Override
  public SongDao getSongDao() {
    if (_songDao != null) {
      return _songDao;
    } else {
      synchronized(this) {
        if(_songDao == null) {
          _songDao = new SongDao_Impl(this);
        }
        return _songDao;
      }
    }
  }

  @Override
  public SongScoreDao getSongScoreDao() {
    if (_songScoreDao != null) {
      return _songScoreDao;
    } else {
      synchronized(this) {
        if(_songScoreDao == null) {
          _songScoreDao = new SongScoreDao_Impl(this);
        }
        return _songScoreDao;
      }
    }
  }

  @Override
  public TakeDao getTakeDao() {
    if (_takeDao != null) {
      return _takeDao;
    } else {
      synchronized(this) {
        if(_takeDao == null) {
          _takeDao = new TakeDao_Impl(this);
        }
        return _takeDao;
      }
    }
  }

  @Override
  public SongViewDao getSongViewDao() {
    if (_songViewDao != null) {
      return _songViewDao;
    } else {
      synchronized(this) {
        if(_songViewDao == null) {
          _songViewDao = new SongViewDao_Impl(this);
        }
        return _songViewDao;
      }
    }
  }
}
