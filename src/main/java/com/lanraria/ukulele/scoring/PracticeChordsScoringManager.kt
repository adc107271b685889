/*
 * Scores chord practice for each position, stopping early once the chord is judged correct. Each
 * new position adds one attempt for its chord, and loudness uses hysteresis: power 25 is needed to
 * leave silence but only 15 to stay loud. Loud samples with emission under 0.2 count as misses,
 * and the rest add to a running emission total. The delegate is told of long silence, of more than
 * eight misses (which costs the chord 0.2 credit), or of success, whose credit shrinks with the
 * samples it took. getScore divides credit by attempts, clamped to 0..1.
 */
package com.lanraria.ukulele.scoring

import android.util.Log

import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import kotlin.math.max
import kotlin.math.min

class PracticeChordsScoringManager: ScoringManager {
    override var delegate:ScoringManagerDelegate? = null

    // Recognize chords
    var cursor: Int = -1
    var cumulativeEmission:Float = 0f
    var numberOfSampleReceived = 0
    var chordCorrect = false
    var chordIncorrect = false
    var timesIncorrect = 0
    var timeSilent = 0
    var chordScore = HashMap<String, Pair<Float, Float>>()
    var isSilent = true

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


    fun recognizeChord(currentChord: String, currentPosition: Int, chroma: FloatArray, power: Float){
        if (currentChord == ""){
            return
        }

        // A new position resets the counters and counts one attempt for this chord, creating its
        // entry at (0, 0) so the later !! lookups succeed.
        if (cursor != currentPosition){
           cursor = currentPosition
            cumulativeEmission = 0F
            numberOfSampleReceived = 0
            chordScore[currentChord] = chordScore[currentChord]?.copy() ?: Pair(0F, 0F)
            chordScore[currentChord] = chordScore[currentChord]!!.copy(first = (chordScore[currentChord]!!.first + 1))
            chordCorrect = false
            timesIncorrect = 0
        }

        // Once the chord is judged correct, any remaining samples at this position are ignored.
        if (chordCorrect){
            return
        }

        numberOfSampleReceived++
        Log.i("RECOGNIZECHORDS", "power: " + power)

        if ((power >= 25 && isSilent) || (power >= 15 && !isSilent)){
            isSilent = false
            timeSilent = 0
            val emission = getChordEmission(currentChord, chroma)
            // Weak matches count as misses and add nothing to the emission total.
            if (emission < 0.2f){
                timesIncorrect++
            }else{
                cumulativeEmission += emission
            }
        }else {
            isSilent = true
            timeSilent++
        }

        // These checks are exclusive and run in this order. After more than 50 quiet samples in a
        // row, silence is reported on every further quiet sample. Otherwise the ninth miss costs
        // credit and restarts the emission total, and a total above 5 marks success.
        if (timeSilent > 50){
            delegate?.silentForTooLong()
        }else if (  timesIncorrect > 8){
            timesIncorrect = 0
            chordIncorrect = true
            cumulativeEmission = 0f // Resets the accumulated emission for this chord.
            // This can repeat at one position and drive a chord's credit below zero, since
            // getScore clamps only the overall ratio.
            chordScore[currentChord] = chordScore[currentChord]!!.copy(second = (chordScore[currentChord]!!.second - 0.2f))
            delegate?.chordIncorrect(currentPosition)
        }else if (cumulativeEmission > 5f){
            chordCorrect = true
            timesIncorrect = 0
            // The score shrinks as more samples are needed, with a floor of 0.3.
            val score = max(0.3f, (1 / ((numberOfSampleReceived.toFloat() * 0.013f + 0.9f))))
            chordScore[currentChord] = chordScore[currentChord]!!.copy(second = (chordScore[currentChord]!!.second + score))
            delegate?.chordCorrect(currentPosition)
        }
    }

    fun getChordEmission(currentChord: String, chroma: FloatArray): Float{
        if (AudioAlgorithms.chordNumber[currentChord] == null){
            return  0f
        }
        val chordIndex = AudioAlgorithms.chordNumber[currentChord]!!
        val chordList = AudioAlgorithms.recognizeChord(chroma)

        // Logs the label of each candidate chord before scoring them against the expected chord's
        // index.
        Log.i("RECOGNIZECHORDS", chordList.map { it -> AudioAlgorithms.chordLabel[it.first]!! }.joinToString(separator = ","))

        return AudioAlgorithms.scoreFromPossibilities(chordList, chordIndex)
    }
}
