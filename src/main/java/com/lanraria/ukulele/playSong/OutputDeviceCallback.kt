package com.lanraria.ukulele.playSong

import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager

class OutputDeviceCallback(defaultDeviceId: Int, private val audioManager: AudioManager, val switchDevice: (Int) -> (Unit)) :
        AudioDeviceCallback() {
    private var currentDeviceId = defaultDeviceId

    // Switches to the device with the highest id
    override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) {
        super.onAudioDevicesAdded(addedDevices)
        // Throws if the array is null, and also if it is empty, because maxByOrNull then returns
        // null.
        val id = addedDevices?.maxByOrNull { it.id }?.id ?: throw NullPointerException()
        currentDeviceId = id
        switchDevice(currentDeviceId)
    }

    override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) {
        super.onAudioDevicesRemoved(removedDevices)
        // Only a removal that includes the current device leads to a switch, to the remaining
        // output with the highest id. A null array throws.
        val isCurrentDeviceRemoved =
                removedDevices?.any { it.id == currentDeviceId } ?: throw NullPointerException()
        if (isCurrentDeviceRemoved) {
            val id = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).maxByOrNull { it.id }?.id
            if (id != null) {
                currentDeviceId = id
                switchDevice(currentDeviceId)
            } else throw NullPointerException()
        }
    }
}
