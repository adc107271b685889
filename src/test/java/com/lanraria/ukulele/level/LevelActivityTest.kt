/*
 * Robolectric tests of the level screen for a single song. Each test resets the database through
 * LevelTestData, sets the unlockableLevels cohort value, stores songs and scored takes, and
 * launches LevelActivity with the song in its intent. Rows are built straight from the list
 * adapter to read titles, stars and lock icons. Taps go through performItemClick, and the next
 * started intent is checked for its target, song and level. The last test follows a tap into the
 * songViews table and its upload flag.
 */
package com.lanraria.ukulele.level

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanraria.ukulele.R
import com.lanraria.ukulele.firstTimeTuningDialog.FirstTimeTuningActivity
import com.lanraria.ukulele.level.LevelTestData.addSongs
import com.lanraria.ukulele.level.LevelTestData.addTake
import com.lanraria.ukulele.level.LevelTestData.clean
import com.lanraria.ukulele.level.LevelTestData.cohort
import com.lanraria.ukulele.level.LevelTestData.idleUntil
import com.lanraria.ukulele.level.LevelTestData.song
import com.lanraria.ukulele.playSong.PlaySongActivity
import com.lanraria.ukulele.practiceChords.PracticeChordsActivity
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.tuner.TunerActivity
import com.lanraria.ukulele.utils.Keys
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class LevelActivityTest {
    private val song = song("s1", 1)

    private fun launch(song: Song): ActivityController<LevelActivity> =
        Robolectric.buildActivity(LevelActivity::class.java, Intent().putExtra(Keys.KEY_SONG, song)).setup()

    private fun tap(activity: LevelActivity, position: Int): Intent? {
        // The click is sent with no row view; nextStartedActivity returns null when the tap
        // started nothing.
        activity.listView.performItemClick(null, position, position.toLong())
        return shadowOf(activity).nextStartedActivity
    }

    private fun stars(row: View) = listOf(R.id.star1ImageView, R.id.star2ImageView, R.id.star3ImageView)
        .count { shadowOf(row.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.ic_star_white }

    @Test
    fun showsLevelsWithStarsOfTheBestTakeAndUnlocksUpToTheCurrentLevel() {
        clean()
        cohort(ConfigParam.unlockableLevels, true)
        addSongs(song, song("s2", 2))
        // Of the two PracticeChords takes the best, 0.95, gives the first row three stars;
        // PracticeSongSlow at 0.7 gives the second row one.
        addTake(song, Level.PracticeChords, 0.5f)
        addTake(song, Level.PracticeChords, 0.95f)
        addTake(song, Level.PracticeSongSlow, 0.7f)
        // A perfect take on another song must leave s1's rows untouched.
        addTake(song("s2", 2), Level.MasterSong, 1f)

        val activity = launch(song).get()
        // getView is called for positions 0–4 with no recycled view, so all five rows exist even
        // if the list has laid none out.
        val rows = (0 until 5).map { activity.listView.adapter.getView(it, null, activity.listView) }

        assertEquals("Song s1", activity.findViewById<TextView>(R.id.songTitleTextView).text.toString())
        assertEquals(listOf("Discover Chords", "Practice (slow)", "Practice (regular)", "Play Song Slow", "Perform Original Song"),
            rows.map { it.findViewById<TextView>(R.id.levelTextView).text.toString() })
        assertEquals(listOf(3, 1, 0, 0, 0), rows.map { stars(it) })
        // Rows up to the current level, PracticeSongRegular at index 2, show no lock; the two
        // after it are locked.
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
            rows.map { it.findViewById<View>(R.id.locked).visibility })
        assertEquals(Level.PracticeSongRegular, activity.currentLevel)
    }

    @Test
    fun chordsGoThroughFirstTimeTuningOnceAndOtherLevelsOpenPlaySongWithTheLevel() {
        val app = clean()
        cohort(ConfigParam.unlockableLevels, false)
        val controller = launch(song)
        val activity = controller.get()

        // With unlockable levels off, the first chords tap opens first-time tuning with the song,
        // and a repeat tap starts nothing.
        val first = tap(activity, 0)!!
        assertEquals(FirstTimeTuningActivity::class.java.name, first.component!!.className)
        assertEquals(song, first.getParcelableExtra<Song>(Keys.KEY_SONG))
        assertNull(tap(activity, 0))

        app.sharedPreferences.edit().putBoolean(Keys.KEY_NOT_TUNED_FIRST_TIME, false).apply()
        // Only after a pause and resume, with the not-tuned flag now false, does the chords row
        // open PracticeChordsActivity.
        controller.pause().resume()
        assertEquals(PracticeChordsActivity::class.java.name, tap(activity, 0)!!.component!!.className)

        controller.pause().resume()
        // The last row sends Level.MasterSong and the song to PlaySongActivity.
        val play = tap(activity, 4)!!
        assertEquals(PlaySongActivity::class.java.name, play.component!!.className)
        assertEquals(Level.MasterSong, play.getParcelableExtra<Level>(Keys.KEY_LEVEL))
        assertEquals(song, play.getParcelableExtra<Song>(Keys.KEY_SONG))

        activity.findViewById<View>(R.id.tunerButton).performClick()
        assertEquals(TunerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun unlockableLevelsIgnoreTapsOnLevelsAfterTheCurrentOne() {
        clean()
        cohort(ConfigParam.unlockableLevels, true)
        addSongs(song)
        // A PracticeChords take of 0.7 makes PracticeSongSlow (row 1) the current level, so a tap
        // on row 2 starts nothing.
        addTake(song, Level.PracticeChords, 0.7f)
        val activity = launch(song).get()

        assertNull(tap(activity, 2))
        assertEquals(Level.PracticeSongSlow, tap(activity, 1)!!.getParcelableExtra<Level>(Keys.KEY_LEVEL))
    }

    @Test
    fun aTapSavesAndUploadsASongViewOnlyWithAValidSubscription() {
        val app = clean()
        cohort(ConfigParam.unlockableLevels, false)
        addSongs(song)
        val controller = launch(song)
        tap(controller.get(), 1)
        // Without a valid subscription, a tap saves no song view.
        assertEquals(0, app.dbService.database.songViewDao.allSongViews().size)

        // The subscription here is the valid flag plus an expiry date one day (86,400,000 ms)
        // after now.
        app.sharedPreferences.edit().putBoolean(Keys.KEY_VALID_SUBSCRIPTION, true)
            .putLong(Keys.KEY_SUBSCRIPTION_EXPIRY_DATE, Calendar.getInstance().timeInMillis + 86_400_000).apply()
        controller.pause().resume()
        tap(controller.get(), 1)
        // Polls for up to 10 s of real time, advancing the looper 20 ms each round, until the
        // stored view is marked uploaded.
        idleUntil { app.dbService.database.songViewDao.allSongViews().firstOrNull()?.uploaded == true }
        val views = app.dbService.database.songViewDao.allSongViews()
        assertEquals(listOf("s1"), views.map { it.songID })
        assertTrue(views[0].uploaded)

        // Stored again under its id, a view replaces its row
        app.dbService.songViewsVmHelper.insert(views[0].copy(uploaded = false))
        // single() would fail if the insert had added a second row instead of replacing the first.
        idleUntil { !app.dbService.database.songViewDao.allSongViews().single().uploaded }
        assertFalse(app.dbService.database.songViewDao.allSongViews().single().uploaded)
    }
}
