/*
 * Plays raw-resource videos in a VideoView by ID and publishes playback progress as a whole-number
 * percentage through LiveData. The constructor builds one android.resource URI per ID. play swaps
 * in that URI, and once the player is prepared it records the duration, starts the view and starts
 * a CountDownTimer that samples the position every 10 ms. pause, stop, resume and replay drive the
 * VideoView and cancel or restart that timer, and replay also resets progress to 0.
 */
package com.lanraria.ukulele.video

import android.content.Context
import android.net.Uri
import android.os.CountDownTimer
import android.widget.VideoView

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlin.math.ceil

class VideoInterface(private var context: Context, private var videosIDs: List<Int>, private var videoView: VideoView) {

    private var timer: CountDownTimer? = null
    private val TAG = "VideoInterface"
    private var videoUris =  HashMap<Int, Uri>()
    private var duration: Int = 1 // has to be != 0

    init {
        for (videoID in videosIDs) {
            val uri = Uri.parse("android.resource://" + context.packageName + "/" + videoID)
            videoUris.put(videoID, uri)
        }
    }

    private val mutableVideoProgress = MutableLiveData<Int>()
    val videoProgress: LiveData<Int>
        get() = mutableVideoProgress

    fun play(videoID: Int): LiveData<Int> {
        timer?.cancel() // the clip before must not publish progress for this one
        videoView.setVideoURI(videoUris[videoID])
        // The real duration is only known after preparation, so the timer starts here and not
        // directly in play.
        videoView.setOnPreparedListener { player ->
            duration = player.duration
            videoView.start()
            startTimer()
        }
        // This is set right away, before preparation ends, so observers see 0 for the new clip at
        // once.
        mutableVideoProgress.value = 0
        return mutableVideoProgress
    }

    fun pause() {
        videoView.pause()
        timer?.cancel()
    }

    fun stop() {
        videoView.stopPlayback()
        videoView.seekTo(0)
        timer?.cancel()
    }

    fun resume(startPosition: Int = 0) {
        if(startPosition != 0) {
            videoView.seekTo(startPosition)
        }
        videoView.start()
        startTimer()
    }

    fun replay() {
        videoView.pause()
        videoView.seekTo(0)
        videoView.start()
        mutableVideoProgress.value = 0
        startTimer()
    }

    private fun startTimer() {
        timer?.cancel()
        timer = object :
                CountDownTimer(duration.toLong(), 10) {
            override fun onTick(millisUntilFinished: Long) {
                // This rounds the percentage up: at 1234 ms of a 5000 ms clip, 123400 / 5000 =
                // 24.68, which gives 25.
                mutableVideoProgress.value = ceil(videoView.currentPosition * 100.0 / duration).toInt()
            }
            override fun onFinish() {
                cancel()
                mutableVideoProgress.value = 100 // just to safe double check
            }
        }
        timer?.start()
    }
}
