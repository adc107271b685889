/*
 * Robolectric tests of the home screen with the real application. Before each test the database is
 * emptied and a mock analytics service is installed. Songs, takes, scores and song views are
 * written straight through the DAOs, and HomeActivity is launched afterwards. The tests check the
 * rendered list and its taps, and call the activity's getSongs, addHeaders, getCurrentProgress and
 * setSongStates directly. The last test installs its own WorkManager so the upload workers started
 * in onCreate can be observed; the @After undoes this.
 */
package com.lanraria.ukulele.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.home.SongClickListener.State
import com.lanraria.ukulele.level.Level
import com.lanraria.ukulele.level.LevelActivity
import com.lanraria.ukulele.loading.idleFor
import com.lanraria.ukulele.loading.runUntil
import com.lanraria.ukulele.loading.song
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.database.songScore.SongScore
import com.lanraria.ukulele.services.database.songView.SongView
import com.lanraria.ukulele.services.database.take.Take
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsServiceMock
import com.lanraria.ukulele.utils.Keys
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 1500dp-high screen lets the RecyclerView lay out all nine rows at once, because rows() reads
 * only laid-out children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class HomeActivityTest {
    /**
     * The tables are cleared both before and after each test, so rows from one test never reach
     * the next.
     */
    private val app = RuntimeEnvironment.getApplication() as UkuleleApplication
    private val db = app.dbService.database
    /**
     * Assigning this mock to the application in emptyDatabase makes events().last() see what
     * HomeActivity logs.
     */
    private val events = EventAnalyticsServiceMock()

    @Before
    fun emptyDatabase() {
        db.clearAllTables()
        app.eventAnalyticsService = events
    }

    @After
    fun backToTheProcessWorkManager() {
        // Clearing the delegate drops the WorkManager installed by the upload test, so later tests
        // fall back to the default instance.
        WorkManagerImpl.setDelegate(null)
        db.clearAllTables()
    }

    /**
     * idleFor(100) advances the main looper 100 ms in 10 ms steps, so the list is laid out before
     * any row is read.
     */
    private fun launch() = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        .also { idleFor(100) } // the first frames

    /** A take of [level] on the song, with a score when [score] is given. */
    private fun take(id: String, songID: String, level: Level, score: Float?) = runBlocking {
        // With a null score no SongScore row is written and the take's scoreID is null; otherwise
        // take "t1" gets the score row "score-t1".
        val scoreID = score?.let { "score-$id".also { scoreID -> db.songScoreDao.insert(SongScore(scoreID, songID, level.level, it)) } }
        db.takeDao.insert(Take(id, songID, scoreID, level.name))
    }

    private fun rows(home: HomeActivity): List<View> {
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        // Only the children the RecyclerView has laid out are returned.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * A row is a song row, a list header or a difficulty header, and the first of these view ids
     * found supplies its text.
     */
    private fun text(row: View) = (row.findViewById<TextView>(R.id.song_name)
        ?: row.findViewById(R.id.list_header) ?: row.findViewById(R.id.difficulty_header)).text.toString()

    @Test
    fun theList_hasItsHeadersInPlace_andEachSongsState_andTapsOpenOnlyOpenSongs() {
        // Song "e" has no files and is flagged empty, and song "n" has no MIDI file, so neither
        // appears in the expected rows.
        db.songDao.insert(song("1", 1), song("2", 2), song("3", 3), song("4", 4),
            song("e", 2, mxl = null, midi = null, empty = true), song("n", 1, midi = null))
        // A MasterSong take passing on song 1 finishes it and moves the progress to level 2.
        take("t1", "1", Level.MasterSong, 0.95f)
        val home = launch()

        val rows = rows(home)
        // Two group headers come before song 1, then a difficulty header precedes each later
        // level.
        assertEquals(listOf("Popular Songs", "Your First Song", "Song 1", "Easy", "Song 2", "Intermediate", "Song 3", "Hard", "Song 4"),
            rows.map { text(it) })
        val (song1, song2, song3) = listOf(rows[2], rows[4], rows[6])
        assertEquals(View.VISIBLE, song1.findViewById<View>(R.id.finished).visibility)
        assertEquals(View.VISIBLE, song2.findViewById<View>(R.id.unlocked).visibility)
        assertEquals(View.INVISIBLE, song2.findViewById<View>(R.id.finished).visibility)
        // A locked song uses a layout with no unlocked view, so findViewById returns null.
        assertNull(song3.findViewById<View>(R.id.unlocked)) // the locked row layout

        // A locked row starts nothing. Song 2 opens LevelActivity with the song as a parcelable
        // extra and logs a select event whose last argument is false.
        song3.performClick()
        assertNull(shadowOf(home).peekNextStartedActivity())
        song2.performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(LevelActivity::class.java.name, next.component!!.className)
        assertEquals("2", next.getParcelableExtra<Song>(Keys.KEY_SONG)!!.songID)
        assertEquals(AnalyticsEvent.homeSelectSong("2", "Song 2", "Artist 2", false), events.events().last())
    }

    /**
     * getSongs keeps a song only when both its MXL and MIDI names are present and non-empty, so
     * "n" with midi "" is dropped. It sorts by level and admits the empty placeholder "e" only in
     * "subscription" mode.
     */
    @Test
    fun getSongs_keepsSongsWithBothFiles_sortedByLevel_andPlaceholdersOnlyWithMonetization() {
        val home = launch()
        val songs = listOf(song("a", 3), song("b", 1), song("e", 2, mxl = null, midi = null, empty = true), song("n", 1, midi = ""))
        assertEquals(listOf("b", "a"), home.getSongs(songs).map { it.songID })
        home.monetizationMode = "subscription"
        assertEquals(listOf("b", "e", "a"), home.getSongs(songs).map { it.songID })
    }

    @Test
    fun addHeaders_placesOneGroupHeaderAtTheFirstSongReachingIt() {
        // No song has level 3, so the Hard header lands before song 4, the first song to reach it.
        val list = launch().addHeaders(listOf(song("1", 1), song("2", 2), song("4", 4), song("5", 5)))
        assertEquals(listOf("Popular Songs", "Your First Song", "1", "Easy", "2", "Intermediate", "4", "Hard", "5"),
            list.map { (it as? Header)?.title ?: (it as Song).songID })
        assertEquals(listOf(1, 2), list.filterIsInstance<Header>().map { it.type }.distinct())
    }

    @Test
    fun getCurrentProgress_andSetSongStates_followTheFurthestTakeAndTheMasterSongScores() {
        db.songDao.insert(song("1", 1), song("2", 2), song("3", 3), song("4", 4), song("5", 5))
        val home = launch()
        val songs = home.getSongs(db.songDao.getSongs())
        // With no takes at all, progress starts at level 1.
        assertEquals(1, home.getCurrentProgress(songs))
        // In the levelsToUnlock (3) mode: a score below the threshold stays on the song, one at it moves on.
        take("a", "2", Level.PracticeStrumming, 0.5f)
        // Take "a" on the level-2 song scores 0.5, below the threshold, so progress stays at 2;
        // the 0.6 take reaches it and gives 3.
        assertEquals(2, home.getCurrentProgress(songs))
        take("b", "2", Level.PracticeStrumming, 0.6f)
        assertEquals(3, home.getCurrentProgress(songs))
        // A later mode moves on whatever its score; the furthest song counts, not the last take.
        take("c", "3", Level.MasterSongSlow, null)
        take("d", "1", Level.MasterSong, 0.6f)
        take("e", "2", Level.MasterSong, 0.9f)
        // Song 3's unscored MasterSongSlow take lifts progress to 4, and the later takes on songs
        // 1 and 2 do not pull it back.
        assertEquals(4, home.getCurrentProgress(songs))

        // At progress 4, song 2's 0.9 MasterSong score makes it FINISHED while song 1's 0.6 leaves
        // it UNLOCKED. Song 4, at the progress level, is CURRENT, and song 5 beyond it is LOCKED.
        val states = home.setSongStates(songs, 4)
        assertEquals(listOf(State.UNLOCKED, State.FINISHED, State.UNLOCKED, State.CURRENT, State.LOCKED), songs.map { states[it] })
        home.unlockable = false
        // With unlockable off, every song gets UNLOCKED_ALL whatever the progress.
        assertEquals(setOf(State.UNLOCKED_ALL), home.setSongStates(songs, 4).values.toSet())
    }

    @Test
    fun onCreate_uploadsTheTakesAndSongViewsNotUploaded_andBothWorkersFinish() {
        db.songDao.insert(song("1", 1))
        // Take files are read from cacheDir/Take; t1.wav is written there, but t2's gone.wav never
        // is.
        val takes = File(app.cacheDir, "Take").apply { mkdirs() }
        File(takes, "t1.wav").writeBytes(ByteArray(64))
        runBlocking {
            db.takeDao.insert(Take("t1", "1", null, Level.MasterSong.name, "t1.wav"), Take("t2", "1", null, Level.MasterSong.name, "gone.wav"))
            db.songViewDao.insert(SongView("v1", "1", false, "2025-01-10T09:00:00.000+0000"))
        }
        // Its own WorkManager: Robolectric keeps the first test's.
        val configuration = Configuration.Builder().build()
        // Once delegated, this instance is what WorkManager.getInstance returns until the @After
        // clears it.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        launch()

        val work = WorkManager.getInstance(app)
        val succeeded = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.SUCCEEDED)).build()
        // All three must hold within 20 s of looper time: two work items SUCCEEDED, and both song
        // view v1 and take t1 marked uploaded.
        assertTrue(runUntil(20.0) {
            work.getWorkInfos(succeeded).get().size == 2 && runBlocking { db.songViewDao.get("v1")!!.uploaded } &&
                db.takeDao.allTakes().single { it.takeID == "t1" }.uploaded
        })
        // The take whose file is gone is skipped and stays for a later run; the uploaded one's file is deleted.
        assertFalse(db.takeDao.allTakes().single { it.takeID == "t2" }.uploaded)
        assertFalse(File(takes, "t1.wav").exists())
    }
}
