package com.lanraria.ukulele.services.audioengine

import android.app.Application
import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import com.lanraria.ukulele.stubs.ShadowAudioEngine
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.math.PI
import kotlin.math.sin

/** The audio-engine stand-in's microphone "plays" a WAV file named by -Daudioengine.input. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioEngineStandInTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val engine = AudioEngine()

    @After
    fun tearDown() {
        // Metering stops before the engine is deleted. The property is cleared so that the next
        // test does not read this test's file.
        engine.stopAudioMetering()
        engine.deleteEngine()
        System.clearProperty(ShadowAudioEngine.INPUT_PROPERTY)
    }

    @Test
    fun majorChordsAreRecognizedFromTheMicrophone() {
        // The first call plays the notes of a C major triad, C5, E5 and G5, and the second plays
        // G5, B5 and D6 for G major.
        assertEquals("C", recognize(523.25, 659.26, 783.99))
        assertEquals("G", recognize(783.99, 987.77, 1174.66))
    }

    @Test
    fun recordingHoldsTheSamplesRead() {
        // A single 440 Hz sine.
        val input = writeWav(chord(440.0))
        val hops = mutableListOf<FloatArray>()
        val recordings = mutableListOf<String>()
        val done = CountDownLatch(1)
        engine.delegate = object : MicrophoneDelegate {
            override fun processRawAudio(buffer: FloatArray) {
                hops.add(buffer.copyOf())
                // A new chunk from inside the callback, as the practice screen does
                if (hops.size == 2) {
                    recordings.add(engine.stopRecording())
                    engine.startRecording()
                }
                // Five hops reach past the split, so both files hold samples.
                if (hops.size == 5) done.countDown()
            }
        }
        System.setProperty(ShadowAudioEngine.INPUT_PROPERTY, input.path)
        engine.setMicrophone(AudioAlgorithms.sampleRate, AudioAlgorithms.hopSize, folder.root.path, true)
        engine.setRecordingPath(File(folder.root, "takes").path)
        engine.startRecording()
        // A second start while already recording keeps writing the same file. This leaves two
        // files, one from the stop in the callback and one from the final stop.
        engine.startRecording() // goes on in the same file
        engine.startAudioMetering()
        assertTrue(done.await(10, TimeUnit.SECONDS))
        engine.stopAudioMetering()
        recordings.add(engine.stopRecording())

        // With nothing recording, stopRecording returns an empty string.
        assertEquals("", engine.stopRecording())
        // Joined in order, the files must equal every hop delivered, with zero tolerance.
        val recorded = recordings.map { readFloatWav(File(it)) }.reduce { a, b -> a + b }
        val read = hops.reduce { a, b -> a + b }
        assertArrayEquals(read, recorded, 0f)
        // The 16-bit samples are divided by 32768 so they can be compared with the floats the
        // delegate received.
        val expected = chord(440.0).copyOf(read.size).map { it / 32768f }.toFloatArray()
        assertArrayEquals(expected, read, 1e-4f)
    }

    private fun recognize(vararg frequencies: Double): String? {
        val input = writeWav(chord(*frequencies))
        var heard: FloatArray? = null
        val full = CountDownLatch(1)
        engine.delegate = object : MicrophoneDelegate {
            override fun processAudio(chroma: FloatArray, power: Float, isOverlapperFull: Boolean, cancellationConstant: Float) {
                // Only the first frame with a full overlapper is kept. Checking full.count stops
                // later callbacks from overwriting heard after the latch has released.
                if (isOverlapperFull && full.count > 0) {
                    heard = chroma
                    full.countDown()
                }
            }
        }
        System.setProperty(ShadowAudioEngine.INPUT_PROPERTY, input.path)
        engine.setMicrophone(AudioAlgorithms.sampleRate, AudioAlgorithms.hopSize, folder.root.path)
        engine.startAudioMetering()
        assertTrue(full.await(10, TimeUnit.SECONDS))
        engine.stopAudioMetering()

        // The first pair's first value is taken as the best chord's index and looked up in
        // chordLabel.
        val best = AudioAlgorithms.recognizeChord(AudioAlgorithms.normalizeChroma(heard!!))[0].first
        return AudioAlgorithms.chordLabel[best]
    }

    /** Half a second of sines at 44.1 kHz, as 16-bit samples. */
    private fun chord(vararg frequencies: Double) = ShortArray(22050) { i ->
        (frequencies.sumOf { 0.25 * sin(2 * PI * it * i / 44100) } * 32767).toInt().toShort()
    }

    /**
     * Writes 16-bit signed little-endian mono PCM at 44.1 kHz as a WAV through javax.sound.
     */
    private fun writeWav(samples: ShortArray): File {
        val bytes = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        samples.forEach { bytes.putShort(it) }
        val format = AudioFormat(44100f, 16, 1, true, false)
        val file = folder.newFile()
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(bytes.array()), format, samples.size.toLong()), AudioFileFormat.Type.WAVE, file)
        return file
    }

    private fun readFloatWav(file: File): FloatArray {
        val data = ByteBuffer.wrap(file.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        // Skips the 44-byte header and reads the rest as little-endian 32-bit floats, so
        // recordings are expected to be float WAVs with a header of that size.
        data.position(44)
        return FloatArray(data.remaining() / 4) { data.float }
    }
}
