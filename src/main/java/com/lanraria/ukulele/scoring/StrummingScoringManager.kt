package com.lanraria.ukulele.scoring

import android.util.Log
import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import com.lanraria.ukulele.songModel.SongModel
import com.lanraria.ukulele.songModel.Stroke
import java.util.Date

class StrummingScoringManager(songModel: SongModel, tempoRatio: Float): ScoringManager {
    override var delegate : ScoringManagerDelegate? = null
    var songModel = songModel
    var lastPower : Float = 0f
    var isRisingPower = false
    var stampedBeat = 0
    var stampedDate = Date()
    var beatInSeconds = 1.0
    val FIRST_ACCEPTED_DELAY = -0.1
    val LAST_ACCEPTED_DELAY = 0.5
    val FIRST_EARLY_DELAY = -0.2
    val LAST_LATE_DELAY = 0.8
    var expectedStrumTimes : MutableList<Double> = mutableListOf()
    var expectedStrumTimeToBeatNumber : MutableMap<Double,Int> = mutableMapOf()
    var expectedStrumTimeToScore : MutableMap<Double, Float> = mutableMapOf()

    init {
        // Seconds per subdivision: tempo 120, divisions 2 and tempoRatio 1 give 60 / 240 = 0.25 s.
        beatInSeconds = 60/ (tempoRatio * (songModel.tempo.toDouble() * songModel.divisions))

        // get all the beats with strums, record beat times
        for (i in 0 until songModel.getBeatCount()) {
            var (measureIndex, beatIndex) = songModel.toMeasureBeat(i)
            if (songModel.measures[measureIndex].strumPattern[beatIndex] != Stroke.noStroke) {
                // Stored times sit 0.3 beat after the beat, so beat 4 at 0.25 s is stored as 1.075
                // s. Adding the same 0.3 beat back later gives the delay from the beat itself.
                val time = (i * beatInSeconds) + ((FIRST_EARLY_DELAY + 0.5) * beatInSeconds )// shifted by the early-delay offset
                expectedStrumTimes.add(time)
                expectedStrumTimeToBeatNumber[time] = i
                expectedStrumTimeToScore[time] = 0f
            }
        }
    }

    fun getScore() : Float {
        return if (expectedStrumTimeToScore.count() > 0) {
            // Expected strums that were never hit still count as zero in the average.
            expectedStrumTimeToScore.values.sum() / expectedStrumTimeToScore.count()
        } else {
            0f
        }
    }

    fun start(songBeatCursor : Int = 0) {
        stampedDate = Date()
        Log.i("STRUMMINGSCORING", "stampedDate is ${stampedDate}")
        stampedBeat = songBeatCursor
    }

    fun reset() {
        // Keeps every expected time as a key so the average still covers all strums.
        expectedStrumTimeToScore = expectedStrumTimeToScore.mapValues { 0f }.toMutableMap()
    }

    fun detectStrum(power: Float) {
        val STRUM_THRESHOLD = 20f + (3 * AudioAlgorithms.cancellationConstant)
        // Fires once per rise. isRisingPower blocks further hits until a sample fails this test.
        if (power - lastPower > 5 && power > STRUM_THRESHOLD && !isRisingPower) {
            lastPower = power
            isRisingPower = true

            var nowDate = Date()
            // rhythm result: song position in seconds, from the starting beat plus the time elapsed since start
            var beatTime: Double = (stampedBeat * beatInSeconds) + ((nowDate.time - stampedDate.time) / 1000.0) - 0.01

            // find the closest expected strum time; a song without strums has none to score
            val result = expectedStrumTimes.map { it to (beatTime - it) }
                .minByOrNull { Math.abs(it.second) } ?: return

            // Half a beat either side of the stored time is -0.2 to 0.8 beats from the beat. Only
            // the first strum that scores a beat counts.
            if (Math.abs(result.second) > beatInSeconds * 0.5) { // out of range
                return
            } else if (expectedStrumTimeToScore[result.first]!! > 0) {
                // already scored a time in range
                return
            } else if (!(((FIRST_ACCEPTED_DELAY * beatInSeconds)..(LAST_ACCEPTED_DELAY * beatInSeconds))
                    .contains((result.second + ((FIRST_EARLY_DELAY + 0.5) * beatInSeconds))))) { // out of acceptable range
                var difference = result.second + ((FIRST_EARLY_DELAY + 0.5) * beatInSeconds) // count this attempt, using the closest beat, and treat minus as early
                var beatDifference : Double
                if (difference < 0) {
                    // Beats past the nearest window edge, negative when early: 0.15 beat early
                    // gives -0.05, and 0.55 late gives 0.05.
                    beatDifference = difference / beatInSeconds - FIRST_ACCEPTED_DELAY
                } else {
                    beatDifference = difference / beatInSeconds - LAST_ACCEPTED_DELAY
                }

                // Partial credit for a strum in range but outside -0.1 to 0.5 beats.
                expectedStrumTimeToScore[result.first] = 0.4f
                delegate?.rhythmLateOrEarly(expectedStrumTimeToBeatNumber[result.first]!!, beatDifference)
            } else { // hit an actual beat in range
                expectedStrumTimeToScore[result.first] = 1f
                delegate?.rhythmCorrect(expectedStrumTimeToBeatNumber[result.first]!!)
            }
        } else {
            lastPower = power // keep track of the last power detected
            isRisingPower = false
        }
    }
}
