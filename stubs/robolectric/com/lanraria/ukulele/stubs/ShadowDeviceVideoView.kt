/*
 * STAND-IN for the device's media playback behind VideoView, as a Robolectric shadow. Robolectric's own
 * ShadowVideoView keeps the listeners but never prepares a clip. Here a clip set on a VideoView is
 * played by a MediaPlayer whose Robolectric shadow (ShadowMediaPlayer) keeps the time on the looper's
 * clock: the clip is prepared with the length its MP4 movie header (mvhd) gives, seekTo completes
 * (the prepared listener is handed that player), the position advances while playing, pause and
 * stopPlayback hold it, and the clip completes at its end. Clips are the app's raw resources
 * (android.resource URIs). Nothing is decoded or shown. Registered in robolectric.properties.
 */
package com.lanraria.ukulele.stubs

import android.media.MediaPlayer
import android.net.Uri
import android.widget.VideoView
import java.nio.ByteBuffer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.util.DataSource

@Implements(VideoView::class)
class ShadowDeviceVideoView : ShadowVideoView() {

    @RealObject
    lateinit var view: VideoView

    private var player: MediaPlayer? = null
    private var prepared = false
    private var startWhenPrepared = false
    private var seekWhenPrepared = 0

    @Implementation
    override fun setVideoURI(uri: Uri) {
        super.setVideoURI(uri)
        release()
        seekWhenPrepared = 0
        val clip = view.context.resources.openRawResource(uri.lastPathSegment!!.toInt()).use { it.readBytes() }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(view.context, uri), ShadowMediaPlayer.MediaInfo(movieMillis(clip), 0))
        player = MediaPlayer().apply {
            setOnPreparedListener { mp ->
                prepared = true
                onPreparedListener?.onPrepared(mp)
                if (seekWhenPrepared != 0) seekTo(seekWhenPrepared)
                if (startWhenPrepared) start()
            }
            setOnCompletionListener { mp -> onCompletionListener?.onCompletion(mp) }
            setDataSource(view.context, uri)
            prepareAsync()
        }
    }

    @Implementation
    override fun start() {
        super.start()
        if (prepared) player!!.start()
        startWhenPrepared = true
    }

    @Implementation
    override fun pause() {
        super.pause()
        if (prepared && player!!.isPlaying) player!!.pause()
        startWhenPrepared = false
    }

    @Implementation
    override fun seekTo(msec: Int) {
        super.seekTo(msec)
        if (prepared) player!!.seekTo(msec) else seekWhenPrepared = msec
    }

    @Implementation
    override fun stopPlayback() {
        super.stopPlayback()
        release()
    }

    @Implementation
    override fun isPlaying(): Boolean = prepared && player!!.isPlaying

    @Implementation
    override fun getCurrentPosition(): Int = if (prepared) player!!.currentPosition else 0

    @Implementation
    override fun getDuration(): Int = if (prepared) player!!.duration else -1

    private fun release() {
        player?.release()
        player = null
        prepared = false
        startWhenPrepared = false
    }

    /** The movie's length in ms from its mvhd box: time scale and duration, 32 or 64 bits by version. */
    private fun movieMillis(clip: ByteArray): Int {
        val at = String(clip, Charsets.ISO_8859_1).indexOf("mvhd")
        val header = ByteBuffer.wrap(clip, at + 4, clip.size - at - 4)
        return if (header.get().toInt() == 1) {
            header.position(header.position() + 3 + 16)
            val scale = header.int
            (header.long * 1000 / scale).toInt()
        } else {
            header.position(header.position() + 3 + 8)
            val scale = header.int
            ((header.int.toLong() and 0xffffffffL) * 1000 / scale).toInt()
        }
    }
}
