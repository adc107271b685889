/*
 * Turns audio frames into chord guesses. fft gives the magnitudes of the lower half of a frame's
 * spectrum, and convertToLogFrequencySpectrogram sums those bins into MIDI pitch bands 60–83.
 * convertToChroma then folds the pitches into 12 pitch classes, and normalizeChroma scales them to
 * a peak of 1. recognizeChord ranks the 48 reference shapes by squared distance to that chroma,
 * and scoreFromPossibilities weighs the ranked candidates against one chord index through
 * getEmission. The instance methods depend on fftBufferSize as set in init, while the companion's
 * scoring shares the chordReference and emissionMatrix tables, which are built once.
 */
package com.lanraria.ukulele.audioAlgorithms

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The FFT helper is built for one frame length in init, so reassigning fftBufferSize later leaves
 * fft sized for the old value.
 */
class AudioAlgorithms(fftBufferSize: Int) {

    val TAG = "AudioAlgorithms"

    /**
     * Starts at the companion's bufferSize, but init replaces it with the constructor argument. It
     * sets the im length, the output length of fftBufferSize / 2 and the bin width deltaF.
     */
    @Suppress("PrivatePropertyName")
    var fftBufferSize = bufferSize

    var previousNotes = listOf<Int>()

    var fftPrecisionHz = sampleRate

    @Suppress("PrivatePropertyName")
    var fft: FFT

    var pitchHz = MutableList(128) { 0 }
    var pitchBoundaryH = MutableList(128) { 0 }
    var harmonicThreshold = 200f


    init {

        this.fftBufferSize = fftBufferSize
        this.fftPrecisionHz = sampleRate

        // Built after fftBufferSize is assigned, so it uses the constructor's length, not the 4096
        // default.
        fft = FFT(this.fftBufferSize)
    }

    fun fft(buffer: FloatArray): FloatArray {
        // Copying keeps the caller's samples untouched, since re and im are read back after
        // fft.fft writes into them. buffer needs at least fftBufferSize / 2 samples, or the loop
        // below reads past re.
        var re = buffer.copyOf()
        var im = FloatArray(fftBufferSize)

        // the resulting magnitudes are only until fftBufferSize / 2
        // see nyquist-shannon sampling theorem for more details
        var fftSpectrogram = FloatArray(fftBufferSize / 2)

        // Calculate Complex fourier components
        fft.fft(re, im)

        // need magnitude
        for (i in 0 until fftBufferSize / 2) {
            // Bin i stands for i * sampleRate / fftBufferSize Hz, about 10.77 Hz per bin when the
            // size is 4096.
            fftSpectrogram[i] = sqrt(re[i] * re[i] + im[i] * im[i])
        }
        return fftSpectrogram
    }


    fun convertToLogFrequencySpectrogram(spectrum: FloatArray): FloatArray {
        // Only entries 60 to 83 get filled and the rest stay 0, so the array is indexed directly
        // by MIDI pitch.
        var logSpectrogram = FloatArray(128)


        // Pitch frequencies
        val notes = MutableList(128) { 0F }

        for (i in 0..127) {
            // notes[i] sits half a semitone below MIDI pitch i + 12, and band i spans notes[i] up
            // to notes[i + 1]. For example, i = 60 gives 440 * 2^(2.5 / 12) ≈ 508.4 Hz, between B4
            // and C5.
            notes[i] = 2F.pow((i - 0.5F + 12 - 69) / 12) * 440
        }

        // Size in Hz of each entry of spectrum
        val deltaF = sampleRate / fftBufferSize

        var note = minMidiNote

        // Starting index of C4 frequency
        val start = ((notes[minMidiNote]) / deltaF).toInt()

        // Ending index of C6 frequency
        val end = ((notes[maxMidiNote + 1]) / deltaF).toInt()
        // With size 4096 (deltaF ≈ 10.77), start = (508.4 / 10.77).toInt() = 47 and end = (2033.5
        // / 10.77).toInt() = 188, so bins 47..187 are summed. Truncation puts bin 47 (≈506 Hz)
        // just under notes[60], and it still lands in band 60.
        for (j in start until end) {
            // Move on to the pitch whose band contains this fft bin
            while (j * deltaF >= notes[note + 1]) {
                // note only moves forward as j grows, so each bin goes to one band. Since j stays
                // below end, j * deltaF never reaches notes[84], note stops at 83 and notes[note +
                // 1] stays in range.
                note++
            }
            logSpectrogram[note] += spectrum[j]
        }
        return logSpectrogram
    }

    /**
     * emissionMatrix is declared after chordReference because its initializer reads it.
     */
    companion object {
        const val sampleRate = 44100F
        const val bufferSize = 4096
        const val hopSize = 1024
        const val minMidiNote = 60
        const val maxMidiNote = 83
        /**
         * With 12 bins, numberOfBins / 12 is 1, so reference columns are plain semitone offsets.
         */
        const val numberOfBins = 12
        const val numberOfReferences = 48

        val chordReference = createChordReference(numberOfBins, numberOfReferences)
        val emissionMatrix = createEmissionMatrix(chordReference, numberOfReferences)
        var cancellationConstant = 1f


        /**
         * Builds a numberOfReferences-square matrix, but only columns below numberOfBins get
         * weights. Rows 0–11 are major, 12–23 minor, 24–35 diminished and 36–47 root only. For
         * example, major row 9 marks columns 9, 13 rem 12 = 1 and 16 rem 12 = 4.
         */
        fun createChordReference(numberOfBins: Int, numberOfReferences: Int): List<List<Float>>{
            val mat = MutableList(numberOfReferences) { MutableList(numberOfReferences){ 0f } }

            for(i in 0..11){
                // Major shape
                mat[i][i * (numberOfBins / 12)] = 1F
                mat[i][((i + 4) * (numberOfBins / 12)).rem(numberOfBins)] = 1F
                mat[i][((i + 7) * (numberOfBins / 12)).rem(numberOfBins)] = 1F

                // Minor Shape
                mat[i + 12][i * (numberOfBins / 12)] = 1F
                mat[i + 12][((i + 3) * (numberOfBins / 12)).rem(numberOfBins)] = 1F
                mat[i + 12][((i + 7) * (numberOfBins / 12)).rem(numberOfBins)] = 1F

                // Diminished shape
                mat[i + 24][i * (numberOfBins / 12)] = 1F
                mat[i + 24][((i + 3) * (numberOfBins / 12)).rem(numberOfBins)] = 1F
                mat[i + 24][((i + 6) * (numberOfBins / 12)).rem(numberOfBins)] = 1F

                // Seventh shape: only the root, with double weight
                mat[i + 36][i * (numberOfBins / 12)] = 2F
            }

            return mat
        }

        /**
         * Counts positions where both rows are positive, ignoring the weights, so the root-only
         * rows share at most 1 note with any row.
         */
        fun sharedNotes(chord1: List<Float>, chord2: List<Float>): Int {
            var sharedCount = 0
            for (i in chord1.indices) {
                if (chord1[i] > 0 && chord2[i] > 0) {
                    sharedCount++
                }
            }
            return sharedCount
        }

        /**
         * Only pairs sharing exactly 3 notes get 2. No two distinct triads of these shapes have
         * the same pitch set, and root-only rows hold one note. So the result is 2 on the diagonal
         * for indices 0–35 and 0 everywhere else.
         */
        fun createEmissionMatrix(chordReference: List<List<Float>>, numberOfReferences: Int): List<List<Float>> {
            var matrix = MutableList(numberOfReferences){ MutableList(numberOfReferences) { 0f} }

            for (i in chordReference.indices) {
                for (j in chordReference.indices) {
                    val shared = sharedNotes(chordReference[i], chordReference[j])
                    when (shared) {
                        2 -> matrix[i][j] = 0f
                        3 -> matrix[i][j] = 2f
                        else -> {}
                    }

                }
            }
            return matrix
        }

        // Chords from 36 on are scored as the average of two simpler chords
        fun getEmission(x: Int, y: Int): Float {
            // G7 (43) averages G (7) with (7 + 4) % 12 + 24 = 35 (Bdim). With the diagonal matrix,
            // that gives 1 when y is 7 or 35 and 0 otherwise.
            if(x in 36..47){
                val rootEmission: Float = getEmission(x - 36, y)
                val minorEmission: Float = getEmission((x - 36 + 4) % 12 +24, y)
                return (rootEmission +  minorEmission) / 2
            }
            else if(x in 48..59){
                val rootEmission: Float = getEmission(x - 48, y)
                val minorEmission: Float = getEmission((x - 48 + 4) % 12 +12, y)
                return (rootEmission +  minorEmission) / 2
            }
            else if(x >= 60){
                // Am7 (69) averages 69 − 48 = 21 (Am) with (9 + 3) % 12 = 0 (C). An x of 72 or
                // more maps into 24 or above and recurses again.
                val rootEmission: Float = getEmission(x - 48, y)
                val minorEmission: Float = getEmission((x - 60 + 3) % 12, y)
                return (rootEmission +  minorEmission) / 2
            }
            else {
                // Reached only with x below 36, so rows 36–47 of emissionMatrix are never read
                // here. y must be below 48.
                return emissionMatrix[x][y]
            }
        }

        fun getChromaPower(chroma: FloatArray): Float {
            var power = 0F
            for (elem in chroma) {
                power += elem * elem
            }
            // Root mean square of the chroma. An empty array gives 0 / 0, which is NaN.
            power = sqrt(power / chroma.size)
            return power
        }

        fun getPower(signal: FloatArray): Float {
            var power = 0.0F
            for (i in signal) {
                // Mean absolute value, not squared, and NaN on an empty signal.
                power += abs(i)
            }
            power /= signal.size
            return power
        }

        fun recognizeChord(chroma: FloatArray): List<Pair<Int, Float>> {
            var distances = MutableList(numberOfReferences) { 0f }

            for (i in distances.indices) {
                // Squared Euclidean distance over the first 12 entries. A chroma shorter than
                // numberOfBins throws.
                distances[i] = (0 until numberOfBins).map { index ->

                    (chroma[index] - chordReference[i][index]).pow(2)

                }.sum()
            }

            // Keeps the four smallest distances, best first. sortedBy is stable, so ties keep the
            // lower index first. Only indices 0–47 can be returned.
            return distances.withIndex().sortedBy { it.value }.slice(0 until min(4, distances.size))
                .map { Pair(it.index, it.value) }
        }

        fun scoreFromPossibilities(chords: List<Pair<Int, Float>>, referenceChord: Int): Float {
            var score = 0F
            // For major and minor references, only the best candidate counts, as its emission over
            // its distance. An empty list throws here.
            if (referenceChord < 24) {
                score += getEmission(referenceChord, chords[0].first) / chords[0].second
            } else {
                // Other references sum emission / (rank × distance), with rank counted from 1. For
                // example, 43 with candidates (7, 0.5) and (35, 1.0) scores 1 / 0.5 + 1 / (2 ×
                // 1.0) = 2.5. A zero distance gives Infinity, or NaN when the emission is also 0.
                for (possibility in chords.withIndex()) {
                    score += getEmission(referenceChord, possibility.value.first) / ((possibility.index + 1) * possibility.value.second)
                }
            }
            return score
        }

        fun convertToChroma(logFrequencySpectrogram: FloatArray): FloatArray {
            var chroma = MutableList(numberOfBins) {0F}
            for (i in 0..127) {
                // Folds 128 MIDI-indexed pitches by i % 12, so the input must hold 128 entries.
                // From the log spectrogram only pitches 60–83 are non-zero, so chroma[0] sums
                // pitches 60 and 72.
                chroma[i % 12] += logFrequencySpectrogram[i]
            }
            // The C pitch class is scaled to 70% before returning.
            chroma[0] *= 0.7F
            return chroma.toFloatArray()
        }

        fun normalizeChroma(chroma: FloatArray): FloatArray {
            var max = chroma.maxOrNull() ?: 1F
            // Dividing by the largest entry makes the peak 1. If the peak is 0 or negative, the
            // same array instance comes back unchanged, and an empty array maps to an empty one.
            if (max > 0) {
                return chroma.map { it / max }.toFloatArray()
            }
            return chroma
        }


        /**
         * Name to index for all 72 chords. chordLabel below is its exact inverse, so editing one
         * means editing the other.
         */
        val chordNumber: HashMap<String, Int> = hashMapOf(
            "C" to 0,
            "C#" to 1,
            "D" to 2,
            "D#" to 3,
            "E" to 4,
            "F" to 5,
            "F#" to 6,
            "G" to 7,
            "G#" to 8,
            "A" to 9,
            "A#" to 10,
            "B" to 11,

            "Cm" to 12,
            "C#m" to 13,
            "Dm" to 14,
            "D#m" to 15,
            "Em" to 16,
            "Fm" to 17,
            "F#m" to 18,
            "Gm" to 19,
            "G#m" to 20,
            "Am" to 21,
            "A#m" to 22,
            "Bm" to 23,

            "Cdim" to 24,
            "C#dim" to 25,
            "Ddim" to 26,
            "D#dim" to 27,
            "Edim" to 28,
            "Fdim" to 29,
            "F#dim" to 30,
            "Gdim" to 31,
            "G#dim" to 32,
            "Adim" to 33,
            "A#dim" to 34,
            "Bdim" to 35,

            "C7" to 36,
            "C#7" to 37,
            "D7" to 38,
            "D#7" to 39,
            "E7" to 40,
            "F7" to 41,
            "F#7" to 42,
            "G7" to 43,
            "G#7" to 44,
            "A7" to 45,
            "A#7" to 46,
            "B7" to 47,

            "Cmaj7" to 48,
            "C#maj7" to 49,
            "Dmaj7" to 50,
            "D#maj7" to 51,
            "Emaj7" to 52,
            "Fmaj7" to 53,
            "F#maj7" to 54,
            "Gmaj7" to 55,
            "G#maj7" to 56,
            "Amaj7" to 57,
            "A#maj7" to 58,
            "Bmaj7" to 59,

            "Cm7" to 60,
            "C#m7" to 61,
            "Dm7" to 62,
            "D#m7" to 63,
            "Em7" to 64,
            "Fm7" to 65,
            "F#m7" to 66,
            "Gm7" to 67,
            "G#m7" to 68,
            "Am7" to 69,
            "A#m7" to 70,
            "Bm7" to 71,
            )


        val chordLabel: HashMap<Int, String> = hashMapOf(
            0 to "C",
            1 to "C#",
            2 to "D",
            3 to "D#",
            4 to "E",
            5 to "F",
            6 to "F#",
            7 to "G",
            8 to "G#",
            9 to "A",
            10 to "A#",
            11 to "B",

            12 to "Cm",
            13 to "C#m",
            14 to "Dm",
            15 to "D#m",
            16 to "Em",
            17 to "Fm",
            18 to "F#m",
            19 to "Gm",
            20 to "G#m",
            21 to "Am",
            22 to "A#m",
            23 to "Bm",

            24 to "Cdim",
            25 to "C#dim",
            26 to "Ddim",
            27 to "D#dim",
            28 to "Edim",
            29 to "Fdim",
            30 to "F#dim",
            31 to "Gdim",
            32 to "G#dim",
            33 to "Adim",
            34 to "A#dim",
            35 to "Bdim",

            36 to "C7",
            37 to "C#7",
            38 to "D7",
            39 to "D#7",
            40 to "E7",
            41 to "F7",
            42 to "F#7",
            43 to "G7",
            44 to "G#7",
            45 to "A7",
            46 to "A#7",
            47 to "B7",

            48 to "Cmaj7",
            49 to "C#maj7",
            50 to "Dmaj7",
            51 to "D#maj7",
            52 to "Emaj7",
            53 to "Fmaj7",
            54 to "F#maj7",
            55 to "Gmaj7",
            56 to "G#maj7",
            57 to "Amaj7",
            58 to "A#maj7",
            59 to "Bmaj7",

            60 to "Cm7",
            61 to "C#m7",
            62 to "Dm7",
            63 to "D#m7",
            64 to "Em7",
            65 to "Fm7",
            66 to "F#m7",
            67 to "Gm7",
            68 to "G#m7",
            69 to "Am7",
            70 to "A#m7",
            71 to "Bm7",
        )
    }
}
