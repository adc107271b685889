/*
 * STAND-IN for the native "audio-engine" library (System.loadLibrary("audio-engine")), which is not
 * in the project: the microphone stream, the recorder and the MIDI player with a SoundFont.
 * It is a Robolectric shadow of AudioEngine's external methods, in plain JVM code, so it runs on
 * Arm and on x86. robolectric.properties registers it (shadows=) and instruments
 * com.lanraria.ukulele.services.audioengine, so loadLibrary is a no-op and the external methods
 * land here.
 *
 * Microphone: reads audio from the WAV file named by the Java system property
 *     audioengine.input   (e.g. -Daudioengine.input=/path/to/strum.wav)
 * read each time a stream is created (createMicrophoneStream). PCM or float WAV; other rates are
 * converted to the stream's rate and channels are averaged to mono. Unset or missing file: silence,
 * and after the file's end the microphone goes on with silence. One hop (hopSize samples) at a
 * time, at the pace of real time, on a background thread; with returnRawBuffer it calls
 * AudioEngine.processRawAudio(hop), otherwise AudioEngine.processAudio(chroma, power,
 * isOverlapperFull, 1) with the app's own audioAlgorithms.
 * Recorder: what the microphone read goes to a new 32-bit float mono WAV file in the recording dir.
 * Player: accepts the calls and keeps its state; nothing is rendered.
 */
package com.lanraria.ukulele.stubs

import android.util.Log
import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import com.lanraria.ukulele.audioAlgorithms.FFTOverlapper
import com.lanraria.ukulele.services.audioengine.AudioEngine
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem

@Implements(AudioEngine::class)
class ShadowAudioEngine {

    companion object {
        const val INPUT_PROPERTY = "audioengine.input"
        private const val TAG = "ShadowAudioEngine"
    }

    @RealObject
    lateinit var engine: AudioEngine

    // Microphone: the stream's state is guarded by inputLock, the delegate is called outside it.
    private val inputLock = Any()
    private var samplingRate = 0f
    private var hopSize = 0
    private var returnRawBuffer = false
    private var input: AudioInputStream? = null
    private var overlapper: FFTOverlapper? = null
    private var algorithms: AudioAlgorithms? = null
    private var chroma = FloatArray(AudioAlgorithms.numberOfBins)
    private var micThread: Thread? = null
    private var micRunning = AtomicBoolean(false)

    // Recorder
    private val recorderLock = Any()
    private var recordingPath: String? = null
    private var recording: WavWriter? = null

    // Player
    private var playerStreamCreated = false
    private var soundFontPath: String? = null
    private var midiFilePath: String? = null
    private var midiPlaying = false
    private var midiTime = 0.0
    private var midiRate = 1.0

    @Implementation
    fun createMicrophoneStream(samplingRate: Float, hopSize: Int, fileDir: String, returnRawBuffer: Boolean): Boolean {
        stopMicrophone()
        synchronized(inputLock) {
            input?.close()
            this.samplingRate = samplingRate
            this.hopSize = hopSize
            this.returnRawBuffer = returnRawBuffer
            input = openInput(samplingRate)
            overlapper = FFTOverlapper(AudioAlgorithms.bufferSize, hopSize)
            algorithms = AudioAlgorithms(AudioAlgorithms.bufferSize)
            chroma = FloatArray(AudioAlgorithms.numberOfBins)
        }
        return true
    }

    @Implementation
    fun startMicrophone(): Boolean {
        if (hopSize == 0) return false
        if (micRunning.get() && micThread?.isAlive == true) return true
        micThread?.let { if (it !== Thread.currentThread()) it.join() }
        val running = AtomicBoolean(true)
        micRunning = running
        micThread = Thread({ readMicrophone(running) }, "audio-engine-microphone").apply {
            isDaemon = true
            start()
        }
        return true
    }

    @Implementation
    fun stopMicrophone() {
        micRunning.set(false)
        // Called from inside a callback it cannot wait for itself; the loop ends after that hop.
        micThread?.let { if (it !== Thread.currentThread()) it.join() }
    }

    @Implementation
    fun setRecordingPath(path: String) {
        synchronized(recorderLock) { recordingPath = path }
    }

    @Implementation
    fun startRecording() {
        synchronized(recorderLock) {
            if (recording != null) return
            val dir = File(recordingPath ?: return)
            dir.mkdirs()
            recording = WavWriter(File(dir, "${UUID.randomUUID()}.wav"), samplingRate.toInt())
        }
    }

    @Implementation
    fun stopRecording(): String {
        synchronized(recorderLock) {
            val finished = recording ?: return ""
            recording = null
            finished.close()
            return finished.file.absolutePath
        }
    }

    @Implementation
    fun createPlayerStream(bluetoothLatencyFactor: Double, deviceId: Int): Boolean {
        playerStreamCreated = true
        return true
    }

    @Implementation
    fun loadSoundFont(fileAbsolutePath: String): Boolean {
        soundFontPath = fileAbsolutePath
        return true
    }

    @Implementation
    fun setMidiFile(fileAbsolutePath: String): Boolean {
        midiFilePath = fileAbsolutePath
        return true
    }

    @Implementation
    fun playMidi(time: Double, rate: Double): Boolean {
        midiTime = time
        midiRate = rate
        midiPlaying = true
        return true
    }

    @Implementation
    fun pauseMidi() {
        midiPlaying = false
    }

    @Implementation
    fun stopMidi() {
        midiPlaying = false
        midiTime = 0.0
    }

    @Implementation
    fun delete() {
        stopMicrophone()
        synchronized(inputLock) {
            input?.close()
            input = null
            hopSize = 0
        }
        synchronized(recorderLock) {
            recording?.close()
            recording = null
        }
        playerStreamCreated = false
        soundFontPath = null
        midiFilePath = null
        midiPlaying = false
    }

    private fun readMicrophone(running: AtomicBoolean) {
        val hopNanos = hopSize * 1_000_000_000.0 / samplingRate
        val start = System.nanoTime()
        var hops = 0L
        while (running.get()) {
            // A hop is handed over once it has been "heard", as a device does.
            hops++
            val wait = start + (hops * hopNanos).toLong() - System.nanoTime()
            if (wait > 0) Thread.sleep(wait / 1_000_000, (wait % 1_000_000).toInt())
            if (!running.get()) break

            val hop: FloatArray
            var isOverlapperFull = false
            var currentChroma: FloatArray? = null
            synchronized(inputLock) {
                hop = readHop()
                if (!returnRawBuffer) {
                    isOverlapperFull = overlapper!!.addSequence(hop)
                    if (isOverlapperFull) {
                        val spectrum = algorithms!!.fft(overlapper!!.buffer)
                        chroma = AudioAlgorithms.convertToChroma(algorithms!!.convertToLogFrequencySpectrogram(spectrum))
                    }
                    currentChroma = chroma.copyOf()
                }
            }
            synchronized(recorderLock) { recording?.write(hop) }

            if (currentChroma == null) {
                engine.processRawAudio(hop)
            } else {
                engine.processAudio(currentChroma!!, AudioAlgorithms.getPower(hop), isOverlapperFull, 1f)
            }
        }
    }

    /** One hop of mono samples; silence where there is no input left. */
    private fun readHop(): FloatArray {
        val hop = FloatArray(hopSize)
        val stream = input ?: return hop
        val channels = stream.format.channels
        val bytes = ByteArray(hopSize * channels * 4)
        var filled = 0
        while (filled < bytes.size) {
            val n = stream.read(bytes, filled, bytes.size - filled)
            if (n < 0) break
            filled += n
        }
        val samples = ByteBuffer.wrap(bytes, 0, filled).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer()
        for (i in 0 until samples.remaining() / channels) {
            var sum = 0f
            for (c in 0 until channels) sum += samples.get(i * channels + c)
            hop[i] = sum / channels
        }
        return hop
    }

    private fun openInput(rate: Float): AudioInputStream? {
        val path = System.getProperty(INPUT_PROPERTY) ?: return null
        val file = File(path)
        if (!file.isFile) {
            Log.w(TAG, "$INPUT_PROPERTY=$path is not a file: the microphone hears silence")
            return null
        }
        val source = AudioSystem.getAudioInputStream(file)
        val channels = source.format.channels
        val floats = AudioFormat(AudioFormat.Encoding.PCM_FLOAT, rate, 32, channels, 4 * channels, rate, false)
        return if (source.format.matches(floats)) source else AudioSystem.getAudioInputStream(floats, source)
    }

    /** A 32-bit float mono WAV file whose sizes are written on close. */
    private class WavWriter(val file: File, sampleRate: Int) {
        private val out = RandomAccessFile(file, "rw")
        private var dataBytes = 0

        init {
            out.setLength(0)
            out.write(header(sampleRate))
        }

        fun write(samples: FloatArray) {
            val buffer = ByteBuffer.allocate(samples.size * 4).order(ByteOrder.LITTLE_ENDIAN)
            buffer.asFloatBuffer().put(samples)
            out.write(buffer.array())
            dataBytes += samples.size * 4
        }

        fun close() {
            out.seek(4)
            out.write(littleEndianInt(36 + dataBytes))
            out.seek(40)
            out.write(littleEndianInt(dataBytes))
            out.close()
        }

        private fun header(sampleRate: Int): ByteArray = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16)
            .putShort(3) // IEEE float
            .putShort(1) // mono
            .putInt(sampleRate).putInt(sampleRate * 4).putShort(4).putShort(32)
            .put("data".toByteArray()).putInt(0)
            .array()

        private fun littleEndianInt(value: Int): ByteArray =
            ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()
    }
}
