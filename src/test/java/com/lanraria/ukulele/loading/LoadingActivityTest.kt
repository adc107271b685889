package com.lanraria.ukulele.loading

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.activity.ComponentActivity
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.JsonParser
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.home.HomeActivity
import com.lanraria.ukulele.managers.LearnUkeDataManager
import com.lanraria.ukulele.managers.UserInformation
import com.lanraria.ukulele.services.api.AuthenticationInterface
import com.lanraria.ukulele.services.api.AuthenticationRepository
import com.lanraria.ukulele.services.database.song.Song
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Runs the main looper [step] ms of app time at a time, leaving real time for the network threads,
 * until [done] holds or [seconds] of app time have passed. Returns whether [done] held.
 */
fun runUntil(seconds: Double, step: Long = 50, done: () -> Boolean): Boolean {
    var elapsed = 0L
    while (!done()) {
        if (elapsed >= seconds * 1000) return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
        elapsed += step
        Thread.sleep(20)
    }
    return true
}

/** Lets [millis] of the looper's clock pass in [step] ms steps (a frame at a time by default), as time passes on a device. */
fun idleFor(millis: Long, step: Long = 10) = repeat((millis / step).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)) }

fun song(id: String, level: Int, mxl: String? = "s$id.mxl", midi: String? = "s$id.mid", empty: Boolean = false) =
    Song(id, "Song $id", "Artist $id", level, empty, true, false, midi, true, null, true, mxl, true, "")

@RunWith(RobolectricTestRunner::class)
class LoadingActivityTest {
    private val app = RuntimeEnvironment.getApplication() as UkuleleApplication

    @Before
    @After
    fun emptyDatabase() = app.dbService.database.clearAllTables()

    private var controller: ActivityController<LoadingActivity>? = null

    /** Opens the loading screen; the system then tells its receiver the connection state. */
    private fun launch(): LoadingActivity {
        val activity = Robolectric.buildActivity(LoadingActivity::class.java).setup().also { controller = it }.get()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleFor(100) // the first frames, then the broadcast
        return activity
    }

    private fun progress(activity: LoadingActivity) = activity.findViewById<ProgressBar>(R.id.loadingProgressBar).progress

    @Test
    fun online_signsUpSyncsAndDownloadsTheSongs_thenOpensHome() {
        val activity = launch()
        assertTrue(runUntil(40.0) { activity.isFinishing })

        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(progress(activity) >= 99)
        assertTrue(UserInformation.getToken(app.sharedPreferences).isNotEmpty())
        val songs = app.dbService.songVmHelper.allSongsNotLive().sortedBy { it.songID }
        assertEquals(listOf("1", "2", "3"), songs.map { it.songID })
        assertEquals(listOf(1, 2, 3), songs.map { it.level })
        // The server's files, byte for byte, under filesDir/<type>/<file name>.
        val content = File(System.getProperty("stubserver.dir", "../stubs/server"), "content")
        songs.forEach {
            assertTrue(it.mxlDownloaded && it.midiDownloaded)
            assertArrayEquals(File(content, it.mxlFileName!!).readBytes(), File(app.filesDir, "mxl/${it.mxlFileName}").readBytes())
            assertArrayEquals(File(content, it.midiFileName!!).readBytes(), File(app.filesDir, "midi/${it.midiFileName}").readBytes())
        }
        assertTrue(File(app.filesDir, "piano.sf2").length() > 0)

        // Once closed, the screen no longer follows the connection.
        controller!!.pause().stop().destroy()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idleFor(100)
        assertTrue(activity.connected)
    }

    @Test
    fun syncProgress_reaches100WhenTheLastFileAnswers() {
        val songs = app.dbService.songVmHelper
        // Two stored songs with three files each that the server does not have, beside the
        // server's three songs with two files each: twelve shares of the progress.
        songs.insert(*(8..9).map { song("$it", 1).apply { jsonFileName = "s$it.json"; midiDownloaded = false; jsonDownloaded = false; mxlDownloaded = false } }.toTypedArray())
        assertTrue(runUntil(5.0) { songs.allSongsNotLive().size == 2 })
        val owner = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val progress = mutableListOf<Int>()

        LearnUkeDataManager(songs, owner, app.getSharedPreferences("default", 0))
            .syncAppContent(app.apiService, app.filesDir.path).observeForever { progress += it }

        assertTrue(runUntil(20.0) { progress.size == 12 })
        assertEquals(100, progress.last())
    }

    @Test
    fun signUpFailure_holdsTheBarAtTheOtherSteps_andOnlyTheTimeoutOpensHome() {
        // No server answers on this port: the guest sign-up reports a failure.
        val unreachable = Retrofit.Builder().baseUrl("http://127.0.0.1:1/")
            .addConverterFactory(GsonConverterFactory.create()).build()
        app.authenticationService = AuthenticationRepository(app, app.sharedPreferences, unreachable.create(AuthenticationInterface::class.java))
        val activity = launch()

        assertFalse(runUntil(44.0, step = 500) { activity.isFinishing })
        // Fake loading (60 %) and the remote config (5 %) only: no sign-up, so no sync, version or receipt.
        assertEquals(65, progress(activity))
        assertTrue(app.dbService.songVmHelper.allSongsNotLive().isEmpty())
        assertTrue(runUntil(2.0) { activity.isFinishing })
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun offline_showsTheNoConnectionMessage_andStaysOnTheLoadingScreen() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val activity = launch()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noConnectionMessage).visibility)
        assertFalse(runUntil(50.0, step = 500) { activity.isFinishing })
        assertEquals(0, progress(activity))
    }

    @Test
    fun syncMerge_addsNewSongs_updatesChangedOnes_andDeletesInactiveOnes() {
        val songs = app.dbService.songVmHelper
        songs.insert(song("1", 1).apply { isPremium = true }, song("2", 2))
        val sync = JsonParser.parseString("""{"songs": [
            {"songID": "1", "isActive": 1, "name": "Renamed", "mxlFileName": "new.mxl"},
            {"songID": "2", "isActive": 0},
            {"songID": "4", "isActive": 0},
            {"songID": "3", "name": "Sent first", "artist": "Someone", "level": 2, "empty": 0, "isActive": 1},
            {"songID": "3", "name": "New", "artist": "Someone", "level": 2, "empty": 0, "isActive": 1, "midiFileName": "s3.mid"}
        ]}""").asJsonObject
        LearnUkeDataManager(songs, ProcessLifecycleOwner.get(), app.getSharedPreferences("default", 0)).handleSyncContentResponse(sync)
        assertTrue(runUntil(5.0) { songs.get("2") == null && songs.get("1")!!.name == "Renamed" && songs.get("3")?.name == "New" })

        // Changed: the fields sent replace the stored ones, a file name sent is fetched again,
        // fields not sent stay, isPremium not sent falls back to false.
        val changed = songs.get("1")!!
        assertEquals(listOf("new.mxl", "Artist 1", "s1.mid"), listOf(changed.mxlFileName, changed.artist, changed.midiFileName))
        assertFalse(changed.mxlDownloaded)
        assertTrue(changed.midiDownloaded)
        assertFalse(changed.isPremium)
        // New: a file the server does not name is "" and counts as downloaded; the others are to fetch.
        // Sent twice, the last entry stays.
        val added = songs.get("3")!!
        assertEquals(listOf("New", "Someone", "s3.mid", ""), listOf(added.name, added.artist, added.midiFileName, added.mxlFileName))
        assertFalse(added.midiDownloaded)
        assertTrue(added.mxlDownloaded && added.jsonDownloaded)
        // Inactive: deleted when stored, ignored when not.
        assertNull(songs.get("4"))
        assertEquals(2, songs.allSongsNotLive().size)
    }
}
