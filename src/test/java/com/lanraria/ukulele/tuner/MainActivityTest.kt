/*
 * Checks that MainActivity uses the application's single microphone service and that frames reach
 * the delegate only while the activity is resumed. Frames arrive on another thread and are counted
 * in an AtomicInteger, so the test waits with real sleeps instead of idling the looper.
 */
package com.lanraria.ukulele.tuner

import android.Manifest
import com.lanraria.ukulele.MainActivity
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.services.audioengine.MicrophoneDelegate
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun mainActivity_resumesWithTheAppMicrophone_andStopsItWhenLeft() {
        val app = RuntimeEnvironment.getApplication() as UkuleleApplication
        // Audio permission is granted before setup, so resuming can start the microphone.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val frames = AtomicInteger()
        app.microphoneService.delegate = object : MicrophoneDelegate {
            override fun processAudio(chroma: FloatArray, power: Float, isOverlapperFull: Boolean, cancellationConstant: Float) { frames.incrementAndGet() }
        }

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

        assertSame(app.microphoneService, controller.get().microphoneService)
        Thread.sleep(300)
        assertTrue(frames.get() > 0)
        controller.pause()
        // The short wait lets a frame already being read land before the count is taken.
        Thread.sleep(100) // a frame already read
        val paused = frames.get()
        Thread.sleep(300)
        // No frames may arrive during 300 ms while the activity is paused.
        assertEquals(paused, frames.get())
        controller.resume()
        Thread.sleep(300)
        assertTrue(frames.get() > paused)
        controller.pause()
    }
}
