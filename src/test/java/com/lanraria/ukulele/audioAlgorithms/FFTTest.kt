/*
 * Tests the in-place FFT on two inputs, a pure cosine and a mixed complex signal, and compares
 * every real and imaginary output bin.
 */
package com.lanraria.ukulele.audioAlgorithms

import org.junit.Assert.assertEquals
import org.junit.Test
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class FFTTest {

    @Test
    fun cosineGivesTwoUnscaledPeaks() {
        val n = 64
        val re = FloatArray(n) { cos(2 * PI * 5 * it / n).toFloat() }
        val im = FloatArray(n)

        FFT(n).fft(re, im)

        for (k in 0 until n) {
            // A cosine at bin 5 over n = 64 splits into two peaks of n/2 = 32, at bins 5 and 59,
            // so the transform must not scale its output.
            val expected = if (k == 5 || k == n - 5) n / 2f else 0f
            assertEquals("re[$k]", expected, re[k], 1e-3f)
            assertEquals("im[$k]", 0f, im[k], 1e-3f)
        }
    }

    @Test
    fun matchesTheDiscreteFourierTransform() {
        val n = 16
        val signal = FloatArray(n) { (it * 7 % 5) - 2f }
        val re = signal.copyOf()
        val im = FloatArray(n) { it % 3 * 0.5f }
        val imInput = im.copyOf()

        FFT(n).fft(re, im)

        for (k in 0 until n) {
            var expectedRe = 0.0
            var expectedIm = 0.0
            for (t in 0 until n) {
                // The forward sign: each bin sums (re + i·im)·e^(−2πikt/n), and the next two lines
                // expand that product into its real and imaginary parts.
                val angle = -2 * PI * k * t / n
                expectedRe += signal[t] * cos(angle) - imInput[t] * sin(angle)
                expectedIm += signal[t] * sin(angle) + imInput[t] * cos(angle)
            }
            assertEquals("re[$k]", expectedRe.toFloat(), re[k], 1e-4f)
            assertEquals("im[$k]", expectedIm.toFloat(), im[k], 1e-4f)
        }
    }
}
