package com.lanraria.ukulele.tuner

import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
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
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoActivityTest {

    private val app = RuntimeEnvironment.getApplication() as UkuleleApplication
    private val song = Song("1", "Song", "Artist", 1, false, true, false, null, false, null, false, null, false, "")
    private val events = EventAnalyticsServiceMock()
    private var seekComplete: MediaPlayer.OnSeekCompleteListener? = null

    /** The player the prepared clip hands over; it keeps the seek-complete listener it is given. */
    private val mediaPlayer = object : MediaPlayer() {
        override fun setOnSeekCompleteListener(listener: OnSeekCompleteListener?) {
            seekComplete = listener
        }
    }

    /** Launches the video screen as first-time tuning does, and lets its 3 s clip get ready. */
    private fun launch(nextActivity: Class<*>?): VideoActivity {
        app.eventAnalyticsService = events
        val intent = Intent(app, VideoActivity::class.java)
            .putExtra(Keys.KEY_VIDEO_ID, R.raw.tuning_tutorial_video)
            .putExtra(Keys.KEY_SONG, song)
            .putExtra(Keys.KEY_VIDEO_NAME, "Tuner Tutorial")
        nextActivity?.let { intent.putExtra(Keys.KEY_NEXT_ACTIVITY, it) }
        val activity = Robolectric.buildActivity(VideoActivity::class.java, intent).setup().get()
        val videoView = shadowOf(activity.findViewById<android.widget.VideoView>(R.id.videoView))
        videoView.setDuration(3000)
        videoView.onPreparedListener.onPrepared(mediaPlayer)
        return activity
    }

    private fun startAfterSeek() = seekComplete!!.onSeekComplete(mediaPlayer)

    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun clipEnd_opensTheNextActivityInRampUpWithTheSong_andPauseHoldsItBack() {
        val activity = launch(TunerActivity::class.java)
        val playPause = activity.findViewById<PlayPauseButton>(R.id.playPauseButton)
        startAfterSeek()
        idleFor(1000)

        playPause.performClick()
        assertEquals(PlayPauseButton.ButtonFunction.PLAY, playPause.function)
        idleFor(4000)
        assertNull(shadowOf(app).nextStartedActivity)

        playPause.performClick()
        startAfterSeek()
        idleFor(4000)

        val next = shadowOf(app).nextStartedActivity
        assertEquals(TunerActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("rampUpMode", false))
        assertEquals(song, next.getParcelableExtra<Song>(Keys.KEY_SONG))
        assertTrue(activity.isFinishing)
        assertEquals(
            listOf("videoLaunched", "videoPause", "videoPlay"),
            events.events().map { it::class.java.simpleName }.filter { it.startsWith("video") }
        )
    }

    @Test
    fun clipEnd_withoutANextActivity_onlyCloses() {
        val activity = launch(null)
        startAfterSeek()
        assertFalse(activity.isFinishing)

        idleFor(3100)

        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }
}
