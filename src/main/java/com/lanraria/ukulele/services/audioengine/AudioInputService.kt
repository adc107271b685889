package com.lanraria.ukulele.services.audioengine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.lanraria.ukulele.utils.Keys

/**
 * Reads the microphone with AudioRecord on a background thread. It hands the delegate one frame of
 * hopSize mono float samples per read.
 */
class AudioInputService: MicrophoneService {
    
    override var delegate: MicrophoneDelegate? = null
    // Written on the caller's thread and read by the reading thread.
    @Volatile var isRecording: Boolean = false
    var samplingRate: Int = 0
    var hopSize: Int = 0
    
    // Allocate space for the incoming frame
    var floatBuffer: FloatArray? = null
    
    var audioRecord: AudioRecord? = null
    @Volatile var recordingThread: Thread? = null
    
    override fun checkAudioPermission(context: Context): Int {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
    }
    
    override fun requestPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), Keys.PERMISSION_RECORD_AUDIO)
        }
    }
    
    override fun setRecordingPath(path: String) {
        TODO("Not yet implemented")
    }
    
    override fun startRecording() {
        TODO("Not yet implemented")
    }
    
    override fun stopRecording(): String {
        TODO("Not yet implemented")
    }
    
    /**
     * Must run before startAudioMetering. The rate is truncated, e.g. 44100.9 becomes 44100.
     */
    override fun setMicrophone(samplingRate: Float, hopSize: Int, filesDir: String, returnRawBuffer: Boolean) {
        
        this.samplingRate = samplingRate.toInt()
        this.hopSize = hopSize
        
        floatBuffer = FloatArray(hopSize)
    }
    
    override fun startAudioMetering() {
        
        // A second start while the reading thread is alive is a no-op.
        if (recordingThread?.isAlive == true) {
            return
        }
        
        if (audioRecord == null) {
            // The buffer size is in bytes and holds one hop of floats, e.g. hopSize 1024 gives
            // 4096 bytes, or the platform's minimum when that is larger.
            audioRecord = AudioRecord(
                MediaRecorder.AudioSource.MIC,
                samplingRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_FLOAT,
                maxOf(hopSize * Float.SIZE_BYTES, AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_FLOAT))
            )
        }
        
        audioRecord?.startRecording()
        isRecording = true
        
        recordingThread = Thread(
            Runnable {
                // A thread that a pause or stop let go ends, even when a new start comes before its
                // read returns.
                while (isRecording && floatBuffer != null && recordingThread === Thread.currentThread()) {
                    
                    // The same array is refilled every read, so a delegate that keeps samples must
                    // copy them.
                    audioRecord?.read(floatBuffer!!, 0, hopSize, AudioRecord.READ_BLOCKING)
                    
                    delegate?.processRawAudio(floatBuffer!!)
                }
            })
        recordingThread!!.start()
    }
    
    override fun pauseAudioMetering() {
        audioRecord?.let {
            // This guard means repeated pause or stop calls do not stop the recorder twice.
            if (isRecording) {
                isRecording = false
                it.stop()
                recordingThread = null
            }
        }
    }
    
    override fun stopAudioMetering() {
        audioRecord?.let {
            if (isRecording) {
                isRecording = false
                it.stop()
            }
            // A paused recorder is released too. After release the recorder cannot be reused.
            // Nulling it makes the next start build a new one, while pause keeps it for reuse.
            it.release()
            audioRecord = null
            recordingThread = null
        }
    }
    
    override fun deleteEngine() {
        TODO("Not yet implemented")
    }
}
