/*
 * Estimates the pitch of audio buffers with a TensorFlow Lite model loaded from the app's assets
 * and reports stable estimates to a delegate. init maps the model and builds activationMultiplier,
 * which favours the model's 360 output bins near the ukulele string pitches. detectFrequency
 * normalizes a buffer, runs the interpreter into activations, finds the peak of the weighted bins
 * and refines it into a frequency. Confident frames fill a ten-slot ring, and only when enough of
 * them agree is their confidence-weighted mean rescaled, folded down by octaves and passed on;
 * long runs without that produce a 0 report.
 */
package com.lanraria.ukulele.tuner

import android.content.Context

import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms

import java.io.FileInputStream
import java.nio.channels.FileChannel

import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sqrt

import org.tensorflow.lite.Interpreter

class TunerManager(val context: Context) {

    /**
     * confidenceThreshold gates single frames; cumulativeConfidenceThreshold × confirmationFrames,
     * 4.0, is the summed confidence the agreeing frames need.
     */
    private val confidenceThreshold = 0.6f
    private val cumulativeConfidenceThreshold = 0.4f
    private val confirmationFrames = 10
    /**
     * Floor of each string's ramp, and also added to every bin before the slope over the range is
     * applied.
     */
    private val lowestProbabilityDecay = 0.2f
    /**
     * Radii are in cents; each higher string's radius is 0.92 times the one below it.
     */
    private val downwardDecayRadius = 300f
    private val decayRadiusDecrease = 0.92f
    private val upwardDecayRadius = 150f
    private val probabilityDeclineAt360 = 0.05f
    var interpreter: Interpreter
    private var activationMultiplier = FloatArray(360)
    /**
     * Ring buffers indexed by framesRecorded % confirmationFrames.
     */
    private var previousFrequencies = FloatArray(confirmationFrames)
    private var previousConfidences = FloatArray(confirmationFrames)
    var activations = Array(1) { FloatArray(360) }
    private var framesRecorded: Int = 0
    private var noReadingFrameCount: Int = 0
    var delegate: TunerManagerDelegate? = null

    init {
        // AssetManager.openFd only works for assets stored uncompressed in the package.
        val assetFileDescriptor = context.assets.openFd("crepe-model-tiny.tflite")
        val fileInputStream = FileInputStream(assetFileDescriptor.fileDescriptor)
        val fileChannel = fileInputStream.channel
        val startOffset = assetFileDescriptor.startOffset
        val declaredLength = assetFileDescriptor.declaredLength
        val byteBuffer =
            fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)
        // The mapping stays valid once the stream and descriptor are closed.
        fileInputStream.close()
        assetFileDescriptor.close()

        interpreter = Interpreter(byteBuffer)

        generateMultiplier()
    }

    interface TunerManagerDelegate {
        fun didDetectNewFrequency(frequency: Float)
    }


    /**
     * For each string, sorted ascending so index 0 is the lowest, the weight falls linearly from 1
     * at the string's bin to 0.2 at 300 × 0.92^index cents below or 150 × 0.92^index cents above;
     * each bin keeps the highest value over all strings and never drops below 0.2. For index 0 the
     * ramps span 15 bins below and 7.5 bins above.
     */
    fun generateMultiplier() {
        val sortedfrequencies: List<Float> =
            UkuleleTuningManager.ukuleleStringsFrequencies.values.sorted()

        // Cents above 10 Hz, the scale getCrepeNote converts to bins.
        val ukuleleStringCents = sortedfrequencies.map { 1200 * ln(it / 10) / ln(2f) }

        for (a in 0 until 360) {
            var bestProbability = lowestProbabilityDecay
            for ((index, string) in ukuleleStringCents.withIndex()) {
                val stringCreppeNote = getCrepeNote(string)
                var probability = 1f

                when {
                    a < stringCreppeNote -> {
                        val pointout =
                            string - downwardDecayRadius * decayRadiusDecrease.pow(index)
                        val creppePointout = getCrepeNote(pointout)

                        probability =
                            ((a - creppePointout) * (1 - lowestProbabilityDecay) / (stringCreppeNote - creppePointout) + lowestProbabilityDecay)
                    }

                    a > stringCreppeNote -> {
                        val pointout =
                            string + upwardDecayRadius * decayRadiusDecrease.pow(index)
                        val creppePointout = getCrepeNote(pointout)

                        probability =
                            ((a - creppePointout) * (1 - lowestProbabilityDecay) / (stringCreppeNote - creppePointout) + lowestProbabilityDecay)
                    }
                }

                if (probability > bestProbability) {
                    bestProbability = probability
                }
            }

            // Probability declines linearly towards the top of the range
            bestProbability = (bestProbability + lowestProbabilityDecay) * (1 - (((1 - probabilityDeclineAt360) * a) / 360))
            // The slope factor is 1 at bin 0 and 0.525 at bin 180, so a string peak at bin 180
            // would store (1 + 0.2) × 0.525 = 0.63.
            activationMultiplier[a] = bestProbability
        }
    }

    /**
     * Rescales the array in place to zero mean and unit standard deviation and returns the same
     * array, so the caller's buffer is changed; if all samples are equal the deviation is 0 and
     * every value becomes NaN.
     */
    fun normalize(samples: FloatArray): FloatArray {
        // Step 1: Calculate the mean of the samples
        var mean = 0f
        for (sample in samples) {
            mean += sample
        }
        mean /= samples.size

        // Step 2: Calculate the standard deviation of the samples
        var stddev = 0f
        for (sample in samples) {
            stddev += (sample - mean).pow(2)
        }
        stddev = sqrt((stddev / samples.size).toDouble()).toFloat()

        // Step 3: Normalize the samples
        for (i in samples.indices) {
            samples[i] = (samples[i] - mean) / stddev
        }

        // Step 4: Return the normalized samples
        return samples
    }

    /**
     * Halves until the value is at most 1.5 times the highest string frequency; with a highest of
     * 400 the limit is 600 and 1500 becomes 750, then 375. Values at or below the limit, zero
     * included, pass through.
     */
    fun normalize(frequency: Float): Float {
        val maximum: Float = UkuleleTuningManager.ukuleleStringsFrequencies.values.max()
        var normalizedFrequency = frequency
        while (normalizedFrequency > 1.5f * maximum) {
            normalizedFrequency /= 2.0f
        }
        return normalizedFrequency
    }

    fun detectFrequency(buffer: FloatArray) {
        val normalizedBuffer = normalize(buffer)

        activations[0].fill(0f)
        interpreter.run(normalizedBuffer, activations)

        // The peak search uses the weighted bins; if no weighted value exceeds 0, maxIndex stays
        // 0.
        var maxVal = 0f
        var maxIndex = 0
        for (i in 0 until 360) {
            val weightedActivation = activations[0][i] * (activationMultiplier[i])
            if (weightedActivation > maxVal) {
                maxVal = weightedActivation
                maxIndex = i
            }
        }

        // Some cents outside the range are wanted to give weight to calculating the peak
        val currentFreqWeightReach = 4
        // Up to 9 bins around the peak, clipped at the ends: a peak at 2 spans bins 0 to 6.
        val startIndex = 0.coerceAtLeast(maxIndex - currentFreqWeightReach)
        val endIndex = 360.coerceAtMost(maxIndex + currentFreqWeightReach + 1)

        var numerator = 0.0
        var denominator = 0.0
        // This average uses the raw activations, not the weighted ones.
        for (i in startIndex until endIndex) {
            numerator += i * activations[0][i]
            denominator += activations[0][i]
        }

        // Full frequency that can be used to figure out what note and how out of tune it is
        val cents = (1997.379408437619 + 20 * (numerator / denominator))
        // cents inverts getCrepeNote on the averaged bin (bin 100 gives 3997.38 cents), and this
        // turns cents above 10 Hz into hertz. If the window's activations sum to 0 the result is
        // NaN, which fails the check below and counts as a frame without a reading.
        val currentFreq = 10 * 2.0.pow(cents / 1200)
        // Confidence is the raw activation at the weighted peak.
        val confidence = activations[0][maxIndex]

        if (currentFreq > 0 && confidence > confidenceThreshold) {
            // Adds the new frequency information to the sample
            val modIndex = framesRecorded % confirmationFrames
            previousFrequencies[modIndex] = currentFreq.toFloat()
            // Equals currentFreq as stored, so the divisor below is the larger of each slot's
            // frequency and the current one.
            val freqAtModIndex = previousFrequencies[modIndex]
            previousConfidences[modIndex] = confidence
            framesRecorded++

            if (framesRecorded >= confirmationFrames) {
                // Nothing is reported until ten confident frames have filled the ring.
                var peakConfidence = 0f
                var confidenceAdjustedFreq = 0f

                for (i in 0 until confirmationFrames) {
                    // A slot agrees when it lies within 10% of the current frequency relative to
                    // the larger of the two; 200 and 215 differ by 15/215 ≈ 7% and agree.
                    if (abs(previousFrequencies[i] - currentFreq) / previousFrequencies[i].coerceAtLeast(
                            freqAtModIndex
                        ) < 0.1f
                    ) {
                        peakConfidence += previousConfidences[i]
                        confidenceAdjustedFreq += previousFrequencies[i] * previousConfidences[i]
                    }
                }

                // Ten agreeing frames at 0.7 sum to 7 and pass; five sum to 3.5 and fail.
                if (peakConfidence >= confirmationFrames * cumulativeConfidenceThreshold) {
                    // Rescale the frequency from the model's 16000 Hz rate to 44100 Hz
                    val normalizedCurrentFreq =
                        normalize(confidenceAdjustedFreq / peakConfidence * AudioAlgorithms.sampleRate / 16000f)

                    // The mean weights each agreeing frequency by its confidence and is scaled by
                    // AudioAlgorithms.sampleRate / 16000 before octave folding.
                    delegate?.didDetectNewFrequency(normalizedCurrentFreq)
                    // Only a report resets this; both failure paths pre-increment it, so 0 is
                    // reported from the 11th failed frame in a row onward, while confident frames
                    // before the ring fills count as neither.
                    noReadingFrameCount = 0
                } else if (++noReadingFrameCount > confirmationFrames) {
                    // There was a reading but since the confidence level wasn't up there has been no confident frequency
                    delegate?.didDetectNewFrequency(0f)
                }
            }
        } else if (++noReadingFrameCount > confirmationFrames) {
            // Too many frames without a reading
            delegate?.didDetectNewFrequency(0f)
        }
    }

    /**
     * Converts cents above 10 Hz to a fractional bin index at 20 cents per bin: 3997.38 cents
     * gives bin 100.
     */
    fun getCrepeNote(cent: Float): Float = ((cent - 1997.3794f) / 20)

}
