package com.lanraria.ukulele.audioAlgorithms

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * In-place forward complex FFT (iterative radix-2) of a power-of-two size n, without scaling:
 * X[k] = sum over t of x[t] * e^(-2 pi i k t / n). Only the first n entries of re and im are used.
 */
class FFT(val n: Int) {

    private val cosTable = FloatArray(n / 2) { cos(2 * PI * it / n).toFloat() }
    private val sinTable = FloatArray(n / 2) { sin(2 * PI * it / n).toFloat() }

    init {
        require(n > 0 && n and (n - 1) == 0) { "FFT size must be a power of two: $n" }
    }

    fun fft(re: FloatArray, im: FloatArray) {
        // Bit-reversal permutation
        var j = 0
        for (i in 1 until n) {
            var bit = n shr 1
            while (j and bit != 0) {
                j = j xor bit
                bit = bit shr 1
            }
            j = j xor bit
            if (i < j) {
                var t = re[i]; re[i] = re[j]; re[j] = t
                t = im[i]; im[i] = im[j]; im[j] = t
            }
        }

        // Butterflies
        var size = 2
        while (size <= n) {
            val half = size / 2
            val step = n / size
            for (start in 0 until n step size) {
                for (k in 0 until half) {
                    val wr = cosTable[k * step]
                    val wi = -sinTable[k * step]
                    val a = start + k
                    val b = a + half
                    val tr = re[b] * wr - im[b] * wi
                    val ti = re[b] * wi + im[b] * wr
                    re[b] = re[a] - tr
                    im[b] = im[a] - ti
                    re[a] += tr
                    im[a] += ti
                }
            }
            size *= 2
        }
    }
}
