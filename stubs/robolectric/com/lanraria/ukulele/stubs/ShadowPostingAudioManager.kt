/*
 * STAND-IN for the device's audio routing (AudioManager's device callbacks), as a Robolectric shadow.
 * On a device, registerAudioDeviceCallback reports the devices already connected through the
 * callback's handler (the main looper's when none is given), after the registering call returns.
 * Robolectric's own ShadowAudioManager calls onAudioDevicesAdded at once, inside the call; this
 * shadow posts that report as the device does. Like a phone, it lists the built-in speaker among the
 * output devices (Robolectric lists none). Registered in robolectric.properties.
 */
package com.lanraria.ukulele.stubs

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.shadows.ShadowAudioManager

@Implements(AudioManager::class)
class ShadowPostingAudioManager : ShadowAudioManager() {

    init {
        setOutputDevices(listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()))
    }

    @Implementation
    override fun registerAudioDeviceCallback(callback: AudioDeviceCallback, handler: Handler?) {
        (handler ?: Handler(Looper.getMainLooper())).post { super.registerAudioDeviceCallback(callback, handler) }
    }
}
