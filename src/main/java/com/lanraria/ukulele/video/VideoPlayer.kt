/*
 * Plays one raw-resource video in a VideoView and reports progress as a percentage through
 * LiveData. play, resume, replay and seekVideoFromProgressPercentage all set savedPosition and
 * call seekTo. The seek-complete listener then starts the view and the progress timer only when
 * isPaused is false. prepareToPlay seeks with isPaused set, so the frame moves without playback
 * starting. pause stores the current position for the next resume, and the timer sets
 * savedPosition back to 0 once progress reaches 100.
 */
package com.lanraria.ukulele.video

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.CountDownTimer
import android.widget.VideoView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlin.math.ceil

class VideoPlayer(private var context: Context, internal var videoView: VideoView, private var videoID: Int) {

    internal var savedPosition: Int = 0
    internal var duration: Int = 0
    /**
     * This gates the seek-complete listener: when it is true, a finished seek leaves the video
     * stopped.
     */
    internal var isPaused: Boolean = false

    private var timer: CountDownTimer? = null
    private val TAG = "VideoPlayer"

    internal var mutableVideoProgress = MutableLiveData(0)
    val videoProgress: LiveData<Int>
        get() = mutableVideoProgress

    val currentPosition: Int
        get() = videoView.currentPosition

    // Starts video and timer once a seek completes, unless paused.
    private val onSeekComplete = MediaPlayer.OnSeekCompleteListener {
        if(!isPaused) {
            videoView.start()
            startTimer()
        }
    }

    init {
        val uri = Uri.parse("android.resource://" + context.packageName + "/" + videoID)
        videoView.setVideoURI(uri)
        // A play that comes once this has run only seeks, so the seek-complete listener is
        // installed here too.
        videoView.setOnPreparedListener { player ->
            duration = player.duration
            player.setOnSeekCompleteListener(onSeekComplete)
        }
        mutableVideoProgress.value = 0
    }

    fun play(startPosition: Int = 0): LiveData<Int> {
        savedPosition = startPosition
        // duration stays 0 until the prepared listener set in init has run. Until then the seek
        // waits for preparation, because this listener replaces the one from init.
        if(duration <= 0) {
            videoView.setOnPreparedListener { player ->
                duration = videoView.duration
                if(!isPaused) {
                    play()
                }

                player.setOnSeekCompleteListener(onSeekComplete)
            }
        } else if(!isPaused) {
            play()
        }

        return mutableVideoProgress
    }

    fun seekVideoFromProgressPercentage(percentage: Int) {
        // For example, 40 percent of a 5000 ms clip gives 40 * 5000 / 100 = 2000 ms.
        savedPosition = (percentage * duration / 100f).toInt()
        play()
    }

    internal fun play() {
        isPaused = false
        videoView.seekTo(savedPosition)
    }

    fun resume() {
        play()
    }

    fun prepareToPlay() {
        isPaused = true
        videoView.seekTo(savedPosition)
    }

    fun pause() {
        isPaused = true
        timer?.cancel()
        videoView.pause()
        // The position is read after pausing, so resume seeks back to the exact frame where
        // playback stopped.
        savedPosition = videoView.currentPosition
    }

    fun stop() {
        videoView.stopPlayback()
        timer?.cancel()
    }

    fun replay() {
        mutableVideoProgress.value = 0
        play(0)
    }

    internal fun startTimer() {
        timer?.cancel()
        // The timer counts only the time left, so after a seek to 2000 ms in a 5000 ms clip it
        // runs for 3000 ms.
        val timeLeftMilliseconds = duration - videoView.currentPosition
        timer = object :
                CountDownTimer(timeLeftMilliseconds.toLong(), 10) {
            override fun onTick(millisUntilFinished: Long) {
                mutableVideoProgress.value = ceil(videoView.currentPosition * 100.0 / duration).toInt()
                // Reaching 100 ends the countdown early and sets savedPosition back to 0, so the
                // next play starts from the beginning.
                if(mutableVideoProgress.value != null && mutableVideoProgress.value == 100) {
                    savedPosition = 0
                    cancel()
                }
            }

            override fun onFinish() {
                cancel()
                mutableVideoProgress.value = 100 // just to safe double check
                savedPosition = 0
            }
        }
        timer?.start()
    }
}
