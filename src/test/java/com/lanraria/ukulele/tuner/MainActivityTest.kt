package com.lanraria.ukulele.tuner

import android.Manifest
import com.lanraria.ukulele.MainActivity
import com.lanraria.ukulele.UkuleleApplication
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun mainActivity_resumesWithTheAppMicrophone() {
        val app = RuntimeEnvironment.getApplication() as UkuleleApplication
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertSame(app.microphoneService, activity.microphoneService)
        app.microphoneService.stopAudioMetering()
    }
}
