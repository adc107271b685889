/*
 * Connects the microphone and player interfaces to a native library, loaded once when the class is
 * first initialised, and forwards most calls to its external functions. processAudio and
 * processRawAudio pass chroma or raw buffers on to the delegate and drop them when none is set.
 * Playback runs in order: setAudioPlayer builds the output stream and loads the sound font,
 * setAudioFile stores a path, and play hands that path to the native side. isPlaying blocks a
 * second play until pause, stop, setAudioPlayer or deleteEngine clears it.
 */
package com.lanraria.ukulele.services.audioengine

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanraria.ukulele.utils.Keys

class AudioEngine: MicrophoneService, PlayerService {
    
    override var delegate: MicrophoneDelegate? = null
    /**
     * Set true only after play has handed a file to the native side.
     */
    var isPlaying = false
    /**
     * Kept from setAudioFile and read only in play; playerNumber is not stored, so one path serves
     * every player number.
     */
    private var midiFilepath: String? = null
    
    companion object {
        /**
         * Runs before any external function can be called; if the library cannot be found,
         * loadLibrary throws UnsatisfiedLinkError.
         */
        init {
            System.loadLibrary("audio-engine")
        }
    }
    external override fun setRecordingPath(path: String)
    external override fun startRecording()
    external override fun stopRecording(): String
    external fun createPlayerStream(bluetoothLatencyFactor: Double, deviceId: Int): Boolean
    external fun loadSoundFont(fileAbsolutePath: String): Boolean
    external fun startMicrophone(): Boolean
    external fun setMidiFile(fileAbsolutePath: String): Boolean
    external fun playMidi(time: Double, rate: Double): Boolean
    external fun pauseMidi()
    external fun stopMidi()
    external fun createMicrophoneStream(samplingRate: Float, hopSize: Int, fileDir: String, returnRawBuffer: Boolean): Boolean
    external fun stopMicrophone()
    external fun delete()
    
    fun processAudio(chroma: FloatArray, power: Float, isOverlapperFull: Boolean, cancellationConstant: Float) {
        delegate?.processAudio(chroma, power, isOverlapperFull, cancellationConstant)
    }
    
    fun processRawAudio(buffer: FloatArray) {
        delegate?.processRawAudio(buffer)
    }
    
    override fun setAudioPlayer(hopSize: Int, volume: Float, numberOfPlayers: Int, soundfontPath: String, deviceId: Int?) {
        isPlaying = false
        
        var latency = 0.0
        
        // Extra latency when a bluetooth headset is connected
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // getDefaultAdapter is null on devices without Bluetooth, which keeps latency at 0.0; a
        // connected headset gives createPlayerStream(0.1, id).
        if (adapter != null && BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothProfile.HEADSET)) {
            latency = 0.1
        }
        
        // A null deviceId is sent as 0.
        createPlayerStream(latency, deviceId ?: 0)
        loadSoundFont(soundfontPath)
    }
    
    override fun setAudioFile(filepath: String, playerNumber: Int) {
        midiFilepath = filepath
    }
    
    override fun prepare(playerNumber: Int) {
        TODO("Not yet implemented")
    }
    
    override fun setVolume(value: Float, playerNumber: Int?) {
        TODO("Not yet implemented")
    }
    
    override fun play(time: Double, rate: Float, scheduled: Int, playerNumber: Int) {
        // A play while already playing is ignored, even with a new time or rate.
        if (isPlaying) return
        
        // With no file set, nothing starts and isPlaying stays false.
        midiFilepath?.let {
            setMidiFile(it)
            playMidi(time, rate.toDouble())
            isPlaying = true
        }
        
    }
    
    override fun pause(playerNumber: Int?) {
        stopMidi()
        isPlaying = false
    }
    
    override fun stop(playerNumber: Int?) {
        stopMidi()
        isPlaying = false
    }
    
    override fun checkAudioPermission(context: Context): Int {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
    }
    
    override fun requestPermission(activity: Activity) {
        // Below API 23 the permission is granted at install, so no request is made; the answer
        // reaches the activity with Keys.PERMISSION_RECORD_AUDIO as request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), Keys.PERMISSION_RECORD_AUDIO)
        }
    }
    
    override fun setMicrophone(samplingRate: Float, hopSize: Int, filesDir: String, returnRawBuffer: Boolean) {
        createMicrophoneStream(samplingRate, hopSize, filesDir, returnRawBuffer)
    }
    
    override fun startAudioMetering() {
        startMicrophone()
    }
    
    override fun pauseAudioMetering() {
        stopMicrophone()
    }
    
    override fun stopAudioMetering() {
        stopMicrophone()
    }
    
    override fun deleteEngine() {
        delete()
        isPlaying = false
    }
}
