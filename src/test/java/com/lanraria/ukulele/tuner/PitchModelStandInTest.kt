package com.lanraria.ukulele.tuner

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.tensorflow.lite.Interpreter
import java.nio.ByteBuffer
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/** The pitch model stand-in, read the way TunerManager reads it: 16 kHz bins scaled to 44.1 kHz. */
class PitchModelStandInTest {

    @Test
    fun sineAt44kHzDecodesToItsFrequency() {
        val interpreter = Interpreter(ByteBuffer.allocate(0))
        for (frequency in listOf(261.63f, 329.63f, 392f, 440f, 415f)) {
            val frame = FloatArray(1024) { sin(2 * PI * frequency * it / 44100).toFloat() }
            val activations = Array(1) { FloatArray(360) }

            interpreter.run(frame, activations)

            val row = activations[0]
            val peak = row.indices.maxByOrNull { row[it] }!!
            val window = (peak - 4).coerceAtLeast(0) until (peak + 5).coerceAtMost(360)
            val bin = window.sumOf { it * row[it].toDouble() } / window.sumOf { row[it].toDouble() }
            val hz = 10 * 2.0.pow((1997.379408437619 + 20 * bin) / 1200) * 44100 / 16000
            assertTrue(row[peak] > 0.6f)
            assertEquals(frequency.toDouble(), hz, frequency * 0.001)
        }
    }
}
