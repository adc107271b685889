/*
 * Declares the microphone contract: permission check and request, a setMicrophone setup step
 * before metering starts, pause and stop of metering, recording to a path, and a delegate
 * receiving audio.
 */
package com.lanraria.ukulele.services.audioengine

import android.app.Activity
import android.content.Context

interface MicrophoneService {
    
    var delegate: MicrophoneDelegate?
    
    fun setRecordingPath(path: String)
    fun startRecording()
    fun stopRecording(): String
    fun checkAudioPermission(context: Context): Int
    fun requestPermission(activity: Activity)
    
    fun setMicrophone(samplingRate: Float, hopSize: Int, filesDir: String, returnRawBuffer: Boolean = false)
    fun startAudioMetering()
    fun pauseAudioMetering()
    fun stopAudioMetering()
    
    fun deleteEngine()
}
