/*
 * Provides one shared Room database holding songs, scores, takes and song views, with a DAO for
 * each. Callers go through getInstance, which builds the database once under a lock and caches it,
 * so every later call gets that same object. Databases saved at versions 1 to 3 are brought up to
 * version 4 by the three migrations, each issuing raw SQL whose columns must match the entity
 * classes.
 */
package com.lanraria.ukulele.services.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.database.song.SongDao
import com.lanraria.ukulele.services.database.songScore.SongScore
import com.lanraria.ukulele.services.database.songScore.SongScoreDao
import com.lanraria.ukulele.services.database.songView.SongView
import com.lanraria.ukulele.services.database.songView.SongViewDao
import com.lanraria.ukulele.services.database.take.Take
import com.lanraria.ukulele.services.database.take.TakeDao

@Database(
    entities = [Song::class, SongScore::class, Take::class, SongView::class],
    version = 4,
    exportSchema = false
)
abstract class SongsDatabase: RoomDatabase() {
    abstract val songDao: SongDao
    abstract val songScoreDao: SongScoreDao
    abstract val takeDao: TakeDao
    abstract val songViewDao: SongViewDao

    companion object {
        /**
         * Volatile, so a value written inside the lock is visible to every thread that reads it
         * afterwards.
         */
        @Volatile
        private var INSTANCE: SongsDatabase? = null

        /**
         * Only the first call's context and persistent flag count; later calls return the cached
         * instance even when they ask for the other kind, so a test wanting an in-memory database
         * must call this before anything opens the file-backed one.
         */
        fun getInstance(context: Context, persistent: Boolean = true): SongsDatabase {
            synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    // Main-thread queries are allowed because several DAO methods are plain
                    // blocking calls rather than suspend functions.
                    instance = if (persistent) {
                        Room.databaseBuilder(
                            context,
                            SongsDatabase::class.java,
                            "songs_database"
                        ).allowMainThreadQueries()
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4).build()
                    } else {
                        // An in-memory database starts empty at the current version, so the
                        // migrations listed here never run on it.
                        Room.inMemoryDatabaseBuilder(context.applicationContext, SongsDatabase::class.java)
                            .allowMainThreadQueries()
                            .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4)
                            .build()
                    }
                    INSTANCE = instance
                }

                return instance
            }
        }

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get 0, so every song saved at version 1 becomes non-premium.
                database.execSQL("ALTER TABLE songs ADD COLUMN isPremium INTEGER NOT NULL DEFAULT 0")
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // ON DELETE CASCADE means deleting a song also removes all of its view rows.
                database.execSQL("CREATE TABLE IF NOT EXISTS song_views (songViewID TEXT NOT NULL, songID TEXT NOT NULL, uploaded INTEGER NOT NULL, createdDate TEXT NOT NULL, PRIMARY KEY(songViewID) FOREIGN KEY(songID) REFERENCES songs(songID) ON DELETE CASCADE)")
            }
        }

        var MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The new file name column is nullable with no default value, while the downloaded
                // flag starts at 0 for every existing song.
                database.execSQL("ALTER TABLE songs ADD `mxl_file_name` TEXT DEFAULT null")
                database.execSQL("ALTER TABLE songs Add COLUMN `mxl_downloaded` INTEGER NOT NULL DEFAULT 0")
            }
        }
    }
}
