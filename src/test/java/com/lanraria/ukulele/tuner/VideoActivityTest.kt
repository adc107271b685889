/*
 * Launches VideoActivity under Robolectric the way first-time tuning does, moves time forward with
 * idleFor, and checks what happens when its one-second clip ends. One test passes a next activity,
 * pauses, and checks the event order recorded by the analytics mock. The other passes no next
 * activity and expects the screen only to finish.
 */
package com.lanraria.ukulele.tuner

import android.content.Intent
import android.widget.SeekBar
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.loading.idleFor
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsServiceMock
import com.lanraria.ukulele.ui.PlayPauseButton
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.video.VideoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {

    private val app = RuntimeEnvironment.getApplication() as UkuleleApplication
    private val song = Song("1", "Song", "Artist", 1, false, true, false, null, false, null, false, null, false, "")
    private val events = EventAnalyticsServiceMock()

    /** Launches the video screen as first-time tuning does; its clip (res/raw, 1 s long) gets ready and plays. */
    private fun launch(nextActivity: Class<*>?): VideoActivity {
        // Set before the activity is built, so the mock also records the event sent while the
        // screen starts.
        app.eventAnalyticsService = events
        val intent = Intent(app, VideoActivity::class.java)
            .putExtra(Keys.KEY_VIDEO_ID, R.raw.tuning_tutorial_video)
            .putExtra(Keys.KEY_SONG, song)
            .putExtra(Keys.KEY_VIDEO_NAME, "Tuner Tutorial")
        // Only the first test passes a next activity; with null the extra is left out, the case
        // the second test covers.
        nextActivity?.let { intent.putExtra(Keys.KEY_NEXT_ACTIVITY, it) }
        return Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
    }

    @Test
    fun clipEnd_opensTheNextActivityInRampUpWithTheSong_andPauseHoldsItBack() {
        val activity = launch(TunerActivity::class.java)
        val playPause = activity.findViewById<PlayPauseButton>(R.id.playPauseButton)
        val seekBar = activity.findViewById<SeekBar>(R.id.seekBar)
        idleFor(400)
        // After 400 ms of the 1 s clip, the 30..50 window leaves slack for start-up around the
        // expected progress.
        assertTrue(seekBar.progress in 30..50)

        playPause.performClick()
        assertEquals(PlayPauseButton.ButtonFunction.PLAY, playPause.function)
        val paused = seekBar.progress
        // The pause lasts 2 s, longer than the whole clip, so neither the progress nor the clip's
        // end may move on while paused.
        idleFor(2000)
        assertEquals(paused, seekBar.progress)
        assertNull(shadowOf(app).nextStartedActivity)

        playPause.performClick()
        // After resuming, 800 ms have been played in all, still short of the 1 s end; the next 400
        // ms reach 1200 ms and pass it.
        idleFor(400)
        assertNull(shadowOf(app).nextStartedActivity)
        idleFor(400)

        val next = shadowOf(app).nextStartedActivity
        assertEquals(TunerActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("rampUpMode", false))
        assertEquals(song, next.getParcelableExtra<Song>(Keys.KEY_SONG))
        assertTrue(activity.isFinishing)
        // Only event classes whose simple names start with "video" are compared, so any number of
        // other events may come between them.
        assertEquals(
            listOf("videoLaunched", "videoPause", "videoPlay"),
            events.events().map { it::class.java.simpleName }.filter { it.startsWith("video") }
        )
    }

    @Test
    fun clipEnd_withoutANextActivity_onlyCloses() {
        val activity = launch(null)
        // 900 ms falls before the clip's 1 s end and the extra 200 ms, 1100 ms in all, falls after
        // it.
        idleFor(900)
        assertFalse(activity.isFinishing)

        idleFor(200)

        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
