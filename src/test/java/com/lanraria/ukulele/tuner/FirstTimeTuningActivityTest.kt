/*
 * Checks the three choices on FirstTimeTuningActivity: going on to the tuning video, saying the
 * ukulele is in tune, and saying there is no tuner. Each test launches with
 * KEY_NOT_TUNED_FIRST_TIME set true and a song extra, then clicks a button. It reads the started
 * intent from the application's shadow and the flag from shared preferences.
 */
package com.lanraria.ukulele.tuner

import android.content.Intent
import android.view.View
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.firstTimeTuningDialog.FirstTimeTuningActivity
import com.lanraria.ukulele.practiceChords.PracticeChordsActivity
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.video.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FirstTimeTuningActivityTest {

    private val app = RuntimeEnvironment.getApplication() as UkuleleApplication
    private val song = Song("1", "Song", "Artist", 1, false, true, false, null, false, null, false, null, false, "")
    private lateinit var activity: FirstTimeTuningActivity

    @Before
    fun launch() {
        // The flag is written before the activity is built, so onCreate already sees the
        // first-time state.
        app.sharedPreferences.edit().putBoolean(Keys.KEY_NOT_TUNED_FIRST_TIME, true).apply()
        val intent = Intent(app, FirstTimeTuningActivity::class.java).putExtra(Keys.KEY_SONG, song)
        activity = Robolectric.buildActivity(FirstTimeTuningActivity::class.java, intent).setup().get()
    }

    /**
     * The read defaults to false, so a missing key reads the same as a cleared flag.
     */
    private fun notTunedFirstTime() = app.sharedPreferences.getBoolean(Keys.KEY_NOT_TUNED_FIRST_TIME, false)

    private fun assertOpenedPracticeChords() {
        // The intent is taken from the application's shadow, where the activity's started intents
        // are recorded.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PracticeChordsActivity::class.java.name, next.component!!.className)
        assertEquals(song, next.getParcelableExtra<Song>(Keys.KEY_SONG))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun continueTuning_opensTheTuningVideoLeadingToTheTuner_andKeepsTheFirstTimeFlag() {
        activity.findViewById<View>(R.id.continue_tuning).performClick()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(VideoActivity::class.java.name, next.component!!.className)
        assertEquals(R.raw.tuning_tutorial_video, next.getIntExtra(Keys.KEY_VIDEO_ID, 0))
        // The video screen is handed TunerActivity as a Serializable class under
        // KEY_NEXT_ACTIVITY.
        assertEquals(TunerActivity::class.java, next.getSerializableExtra(Keys.KEY_NEXT_ACTIVITY))
        assertEquals(song, next.getParcelableExtra<Song>(Keys.KEY_SONG))
        // Going on to tune keeps the flag set, unlike the other two choices.
        assertTrue(notTunedFirstTime())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun imInTune_opensPracticeChordsAndClearsTheFirstTimeFlag() {
        activity.findViewById<View>(R.id.im_in_tune).performClick()

        assertOpenedPracticeChords()
        assertFalse(notTunedFirstTime())
    }

    @Test
    fun iDontHaveATuner_showsTheTuningForkPanel_whoseSkipOpensPracticeChords() {
        activity.findViewById<View>(R.id.i_dont_have).performClick()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tuning_fork).visibility)
        // The flag is cleared as soon as the fork panel shows, before anything is started.
        assertFalse(notTunedFirstTime())
        assertEquals(null, shadowOf(app).nextStartedActivity)

        // Skip on that panel then opens practice, just as im_in_tune does.
        activity.findViewById<View>(R.id.ok_skip).performClick()
        assertOpenedPracticeChords()
    }
}
