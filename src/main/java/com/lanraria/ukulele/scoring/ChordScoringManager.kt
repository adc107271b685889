/*
 * Scores chord playing for each song position. Each new position adds one attempt for its chord,
 * and loud enough samples add a chord-match emission whose average decides a single success.
 * recognizeChord is fed one audio sample at a time along with the chord expected at that position.
 * getScore then returns successes over attempts, clamped to 0..1, and reset clears that tally. The
 * delegate hears chordCorrect at most once per visit to a position.
 */
package com.lanraria.ukulele.scoring

import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min

class ChordScoringManager: ScoringManager {
    override var delegate:ScoringManagerDelegate? = null

    // Recognize chords
    var cursor: Int = -1
    var cumulativeEmission:Float = 0f
    var numberOfSampleReceived = 0
    var chordCorrect = false
    var chordIncorrect = false
    var timesIncorrect = 0

    var chordScore = HashMap<String, Pair<Float, Float>>()
    var isSilent = true
    var currentTransition:MutableList<String> = mutableListOf("","")

    /**
     * Sums successes (second) and attempts (first) over all chords. For example, 3 successes over
     * 4 attempts gives 0.75, while an empty map or zero successes gives 0.
     */
    fun getScore():Float{
        val numerator = chordScore.values.fold(0f) { sum, element -> sum + element.second }
        val denominator = chordScore.values.fold(0f) { sum, element -> sum + element.first }
        var score = if (numerator != 0f && denominator != 0f){
            numerator / denominator
        } else{
            0f
        }
        score = min(score, 1f)
        score = max(0f, score)
        return score
    }

    fun reset(){
        cursor = -1
        chordScore = HashMap()
    }


    fun recognizeChord(currentChord: String, currentPosition: Int, chroma: FloatArray, power: Float){
        if (currentChord == ""){
            return
        }

        // A change of position starts a new attempt: the per-position counters reset and the
        // chord's attempt count rises by one. Its entry is created at (0, 0) first, so the later
        // !! lookups in this method find it.
        if (cursor != currentPosition){
           cursor = currentPosition
            cumulativeEmission = 0F
            numberOfSampleReceived = 0
            isSilent = true
            chordScore[currentChord] = chordScore[currentChord]?.copy() ?: Pair(0F, 0F)
            chordScore[currentChord] = chordScore[currentChord]!!.copy(first = (chordScore[currentChord]!!.first + 1))
            chordCorrect = false
            timesIncorrect = 0
            // Keeps the two most recent chords, dropping the oldest first.
            currentTransition.removeAt(0)
            currentTransition.add(currentChord)
            currentTransition.contains("")
        }

        numberOfSampleReceived++


        if ((power >= AudioAlgorithms.cancellationConstant * 1.5F + 6F) && currentChord != ""){
            // Compresses each chroma value with ln(1 + 3x) before normalizing, so for example 1
            // becomes ln 4 ≈ 1.39.
            val fixedChroma = chroma.map { chromaComponent -> ln(1f + (3f * chromaComponent)) }.toFloatArray()
            AudioAlgorithms.normalizeChroma(fixedChroma)

            cumulativeEmission += getChordEmission(currentChord, fixedChroma)
        }

        // Success needs more than two samples and a mean emission above 0.2. For example,
        // emissions totalling 0.9 over 4 samples give 0.225 and pass.
        if ((cumulativeEmission / numberOfSampleReceived) > 0.2  && numberOfSampleReceived > 2 && chordCorrect == false && currentChord != ""){
            chordCorrect = true

            chordScore[currentChord] = chordScore[currentChord]!!.copy(second = (chordScore[currentChord]!!.second + 1))

            delegate?.chordCorrect(currentPosition)
        }
    }

    /**
     * Returns 0 for a chord absent from chordNumber; otherwise it scores the recognized candidates
     * against that chord's index.
     */
    fun getChordEmission(currentChord: String, chroma: FloatArray): Float{
        if (AudioAlgorithms.chordNumber[currentChord] == null){
            return  0f
        }
        val chordIndex = AudioAlgorithms.chordNumber[currentChord]!!
        val chordList = AudioAlgorithms.recognizeChord(chroma)

        return AudioAlgorithms.scoreFromPossibilities(chordList, chordIndex)
    }
}
