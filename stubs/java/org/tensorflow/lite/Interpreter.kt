/*
 * STAND-IN for org.tensorflow.lite.Interpreter (TensorFlow Lite, not served for the JVM) running the
 * CREPE-tiny pitch model (asset crepe-model-tiny.tflite, whose bytes are not read here). Only what
 * TunerManager calls: Interpreter(ByteBuffer) and run(input, output).
 * Input: one frame of 1024 samples, read as 16 kHz audio. Output: 360 pitch bins of 20 cents,
 * bin = (cents above 10 Hz - 1997.38) / 20. The frame's pitch is estimated for real (YIN
 * difference function at 16 kHz) and written as a peak of height "periodicity" blurred by a
 * Gaussian of 25 cents over the neighbouring bins, as the model's activation looks.
 */
package org.tensorflow.lite

import java.nio.ByteBuffer
import kotlin.math.exp
import kotlin.math.ln

class Interpreter(modelBuffer: ByteBuffer) {

    private val sampleRate = 16000f
    private val bins = 360
    private val centsOfBin0 = 1997.3794f
    private val centsPerBin = 20f
    private val blurCents = 25f
    private val yinThreshold = 0.15f

    fun run(input: Any, output: Any) {
        val frame = input as FloatArray
        val activation = (output as Array<*>)[0] as FloatArray
        activation.fill(0f)

        val (frequency, periodicity) = estimatePitch(frame) ?: return
        val cents = 1200 * ln(frequency / 10) / ln(2f)
        for (bin in 0 until bins) {
            val distance = centsOfBin0 + centsPerBin * bin - cents
            activation[bin] = periodicity * exp(-distance * distance / (2 * blurCents * blurCents))
        }
    }

    /**
     * YIN: the cumulative-mean-normalized difference function over lags that cover the model's
     * range (about 31 Hz to 2 kHz), its first dip below the threshold (else its minimum), refined
     * by a parabola. Returns (frequency in Hz at 16 kHz, 1 - dip depth), or null without a pitch.
     */
    private fun estimatePitch(frame: FloatArray): Pair<Float, Float>? {
        val window = frame.size / 2
        val maxLag = window
        val minLag = 8
        if (frame.any { !it.isFinite() }) return null

        val difference = FloatArray(maxLag + 1)
        for (lag in 1..maxLag) {
            var sum = 0f
            for (i in 0 until window) {
                val delta = frame[i] - frame[i + lag]
                sum += delta * delta
            }
            difference[lag] = sum
        }
        val normalized = FloatArray(maxLag + 1) { 1f }
        var runningSum = 0f
        for (lag in 1..maxLag) {
            runningSum += difference[lag]
            normalized[lag] = if (runningSum > 0) difference[lag] * lag / runningSum else 1f
        }

        var best = -1
        var lag = minLag
        while (lag < maxLag) {
            if (normalized[lag] < yinThreshold) {
                while (lag + 1 < maxLag && normalized[lag + 1] < normalized[lag]) lag++
                best = lag
                break
            }
            lag++
        }
        if (best < 0) {
            best = (minLag until maxLag).minByOrNull { normalized[it] } ?: return null
        }
        val periodicity = (1 - normalized[best]).coerceIn(0f, 1f)
        if (periodicity <= 0f) return null

        val left = normalized[best - 1]
        val right = normalized[best + 1]
        val curvature = left - 2 * normalized[best] + right
        val shift = if (curvature > 0) (left - right) / (2 * curvature) else 0f
        return Pair(sampleRate / (best + shift), periodicity)
    }
}
