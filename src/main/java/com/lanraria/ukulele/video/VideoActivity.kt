/*
 * Plays a clip with a play/pause button, a seek bar and a back button, and reports each user
 * action as an analytics event labelled with videoName. onCreate reads the extras, builds the
 * VideoPlayer and observes the progress that play(0) emits; that progress moves the seek bar and
 * ends the screen at 100. The button and the seek bar steer the player and then set the button to
 * the action it now offers, and onPause pauses a clip that is playing.
 */
package com.lanraria.ukulele.video

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.databinding.ActivityVideoBinding
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.ui.PlayPauseButton
import com.lanraria.ukulele.utils.Keys.Companion.KEY_NEXT_ACTIVITY
import com.lanraria.ukulele.utils.Keys.Companion.KEY_SONG
import com.lanraria.ukulele.utils.Keys.Companion.KEY_VIDEO_ID
import com.lanraria.ukulele.utils.Keys.Companion.KEY_VIDEO_NAME

/**
 * Plays the raw clip KEY_VIDEO_ID. At its end it opens KEY_NEXT_ACTIVITY (in ramp-up mode, with the
 * song) when one was given, and closes itself either way.
 */
class VideoActivity : AppCompatActivity() {

    private lateinit var binding: ActivityVideoBinding
    private lateinit var videoPlayer: VideoPlayer
    private lateinit var eventAnalyticsService: EventAnalyticsService
    /**
     * Empty when the extra is missing; it labels every event this screen submits.
     */
    private var videoName = ""
    private var song: Song? = null
    private var nextActivity: Class<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        eventAnalyticsService = (application as UkuleleApplication).eventAnalyticsService
        videoName = intent.getStringExtra(KEY_VIDEO_NAME) ?: ""
        song = intent.getParcelableExtra(KEY_SONG)
        // Null when no next screen was passed, in which case videoEnded only finishes.
        nextActivity = intent.getSerializableExtra(KEY_NEXT_ACTIVITY) as Class<*>?
        videoPlayer = VideoPlayer(this, binding.videoView, intent.getIntExtra(KEY_VIDEO_ID, 0))
        eventAnalyticsService.submit(AnalyticsEvent.videoLaunched(videoName, volume()))

        binding.playPauseButton.setOnClickListener {
            // The button shows the action a tap will take, so resuming sets it to PAUSE and
            // pausing sets it to PLAY.
            if (videoPlayer.isPaused) {
                eventAnalyticsService.submit(AnalyticsEvent.videoPlay(videoName))
                videoPlayer.resume()
                showPlayPause(PlayPauseButton.ButtonFunction.PAUSE)
            } else {
                eventAnalyticsService.submit(AnalyticsEvent.videoPause(videoName))
                videoPlayer.pause()
                showPlayPause(PlayPauseButton.ButtonFunction.PLAY)
            }
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            // Seeking also resumes a paused video.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                videoPlayer.seekVideoFromProgressPercentage(seekBar.progress)
                showPlayPause(PlayPauseButton.ButtonFunction.PAUSE)
                eventAnalyticsService.submit(
                    AnalyticsEvent.videoTimeScrolled(videoName, videoPlayer.savedPosition, seekBar.progress)
                )
            }
        })

        binding.backButton.setOnClickListener {
            eventAnalyticsService.submit(AnalyticsEvent.videoBackClicked(videoName))
            finish()
        }

        videoPlayer.play(0).observe(this) { progress ->
            binding.seekBar.progress = progress
            // The first emission of 100 calls finish, so isFinishing stops a later 100 from
            // opening the next screen a second time.
            if (progress == 100 && !isFinishing) videoEnded()
        }
    }

    override fun onPause() {
        super.onPause()
        // Only a playing clip is paused, and nothing resumes it when the screen returns, so the
        // user taps play again.
        if (!videoPlayer.isPaused) {
            videoPlayer.pause()
            showPlayPause(PlayPauseButton.ButtonFunction.PLAY)
        }
    }

    // The volume keys change the media volume, which is read once they are released.
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            eventAnalyticsService.submit(AnalyticsEvent.videoVolumeChanged(videoName, volume()))
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun videoEnded() {
        nextActivity?.let {
            startActivity(Intent(this, it).apply {
                // The next screen gets rampUpMode set to true and the song, which is null when the
                // launching intent carried none.
                putExtra("rampUpMode", true)
                putExtra(KEY_SONG, song)
            })
        }
        finish()
    }

    private fun showPlayPause(function: PlayPauseButton.ButtonFunction) {
        binding.playPauseButton.function = function
        // invalidate makes the button redraw with its new function.
        binding.playPauseButton.invalidate()
    }

    /**
     * The media volume as a share of its maximum, 0..1.
     */
    private fun volume(): Float {
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // The level becomes a Float before the division, so 9 out of a maximum of 15 gives 0.6,
        // where whole-number division would give 0.
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }
}
