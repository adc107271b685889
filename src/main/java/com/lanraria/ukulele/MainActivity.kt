/*
 * Runs the tuner screen. On creation it inflates the layout, finds the grid view, takes the shared
 * microphone service from the application object and builds a TunerManager around itself. Each
 * time it comes to the foreground, it either asks for microphone permission or sets up the
 * microphone and starts metering. The microphone is set up with the AudioAlgorithms sample rate
 * and hop size plus the app's private files directory. onPause stops metering, so metering runs
 * only while the screen is resumed.
 */
package com.lanraria.ukulele

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import com.lanraria.ukulele.services.audioengine.MicrophoneService
import com.lanraria.ukulele.tuner.TunerGridView
import com.lanraria.ukulele.tuner.TunerManager
import com.lanraria.ukulele.tuner.UkuleleTuningManager

class MainActivity : AppCompatActivity() {

    private val TAG = "MainActivity"

    lateinit var microphoneService: MicrophoneService

    var ukuleleTuningManager: UkuleleTuningManager = UkuleleTuningManager()

    lateinit var tunerGridView: TunerGridView

    lateinit var tunerManager: TunerManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        tunerGridView = this.findViewById(R.id.tunerGridView)
        microphoneService = (application as UkuleleApplication).microphoneService

        tunerManager = TunerManager(this)
    }

    override fun onResume() {
        super.onResume()

        if (microphoneService.checkAudioPermission(this.applicationContext) !=
            PackageManager.PERMISSION_GRANTED) {
            // This branch starts no metering; only a later onResume that finds permission granted
            // reaches startAudioMetering.
            microphoneService.requestPermission(this)
        } else {
            val path = this.filesDir.absolutePath
            microphoneService.setMicrophone(
                AudioAlgorithms.sampleRate,
                AudioAlgorithms.hopSize,
                path
            )
            microphoneService.startAudioMetering()
        }
    }

    override fun onPause() {
        super.onPause()
        // onResume starts metering again.
        microphoneService.stopAudioMetering()
    }
}
