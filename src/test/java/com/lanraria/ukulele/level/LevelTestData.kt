package com.lanraria.ukulele.level

import android.os.Looper
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.database.songScore.SongScore
import com.lanraria.ukulele.services.database.take.Take
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.utils.Keys
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.UUID

/** Songs, takes and cohort picks written through the app's own database and QA config paths. */
object LevelTestData {
    val app get() = RuntimeEnvironment.getApplication() as UkuleleApplication

    /** The database outlives each test's application, so every test starts from empty tables. */
    fun clean(): UkuleleApplication {
        app.dbService.database.clearAllTables()
        return app
    }

    fun song(id: String, level: Int) =
        Song(id, "Song $id", "Artist", level, false, true, false, "$id.mid", true, null, false, "$id.mxl", true, "2024-01-01")

    fun addSongs(vararg songs: Song) = app.dbService.database.songDao.insert(*songs)

    fun addTake(song: Song, level: Level, score: Float) = runBlocking {
        val scoreID = UUID.randomUUID().toString()
        app.dbService.database.songScoreDao.insert(SongScore(scoreID, song.songID, score = score))
        app.dbService.database.takeDao.insert(Take(UUID.randomUUID().toString(), song.songID, scoreID, level.name))
    }

    /** A QA-screen pick: the local cohort switch on and the value stored through configService. */
    fun cohort(param: ConfigParam, value: Any) {
        app.sharedPreferences.edit().putBoolean(Keys.KEY_LOCAL_CONFIG_ENABLED, true).apply()
        app.configService.setCohortValue(param, value)
    }

    /** Runs the main looper, its clock along with the real one, until the condition holds. */
    fun idleUntil(seconds: Long = 10, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
