/*
 * Drives PracticeChordsScoringManager one sample at a time with made-up chroma and strum power. It
 * records each delegate callback, in order, in calls and checks the per-chord credit in chordScore
 * and the average from getScore. The tests pin down several rules: credit of 1 / (samples * 0.013
 * + 0.9) with a floor of 0.3, a miss worth -0.2 after nine unmatched samples, and silence that is
 * reported after more than 50 quiet samples.
 */
package com.lanraria.ukulele.practice

import com.lanraria.ukulele.scoring.PracticeChordsScoringManager
import com.lanraria.ukulele.scoring.ScoringManagerDelegate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PracticeChordsScoringManagerTest {

    private val calls = mutableListOf<String>()
    /**
     * JUnit makes a new instance for each test, so calls and the manager's counters start empty
     * every time.
     */
    private val manager = PracticeChordsScoringManager().apply {
        delegate = object : ScoringManagerDelegate {
            override fun chordCorrect(position: Int) { calls.add("correct $position") }
            override fun chordIncorrect(position: Int) { calls.add("incorrect $position") }
            override fun silentForTooLong() { calls.add("silent") }
        }
    }

    // Normalized chroma of a strummed triad: its notes at 1, some leakage on the others
    private fun chroma(vararg notes: Int) = FloatArray(12) { if (it in notes) 1f else 0.1f }
    private val c = chroma(0, 4, 7)
    private val g = chroma(7, 11, 2)

    /**
     * Sends the same sample times times at one position, and each call counts as one sample.
     */
    private fun hear(chord: String, position: Int, chroma: FloatArray, power: Float, times: Int = 1) =
        repeat(times) { manager.recognizeChord(chord, position, chroma, power) }

    @Test
    fun creditShrinksWithTheSamplesAChordNeeded() {
        hear("C", 0, c, 30f, 3)
        assertEquals(listOf("correct 0"), calls)
        assertEquals(1f, manager.getScore()) // one sample: 1 / 0.913, capped at 1

        hear("C", 1, c, 0f, 20)
        hear("C", 1, c, 30f)
        // 20 silent samples plus the strum make 21. 21 * 0.013 + 0.9 = 1.173, which gives about
        // 0.853 of credit.
        val second = 1 / (21 * 0.013f + 0.9f)
        assertEquals(2f, manager.chordScore["C"]!!.first)
        // The expected sum uses the uncapped 1 / 0.913, about 1.095, so the cap to 1 applies only
        // to the average that getScore returns.
        assertEquals((1 / 0.913f + second) / 2, manager.getScore(), 1e-4f)

        hear("F", 2, c, 0f, 250)
        hear("F", 2, chroma(5, 9, 0), 30f)
        // 251 samples give 1 / (251 * 0.013 + 0.9) = 1 / 4.163, about 0.24, which is raised to
        // 0.3.
        assertEquals(0.3f, manager.chordScore["F"]!!.second, 1e-6f) // the floor
    }

    @Test
    fun nineWeakSamplesAreAMissThatCostsCredit() {
        hear("C", 0, g, 30f, 8)
        assertEquals(listOf<String>(), calls)
        // The ninth unmatched sample at power 30 is the one that reports the miss.
        hear("C", 0, g, 30f)
        assertEquals(listOf("incorrect 0"), calls)
        assertEquals(-0.2f, manager.chordScore["C"]!!.second, 1e-6f)
        hear("C", 0, g, 30f, 9)
        assertEquals(0f, manager.getScore()) // never below 0

        hear("C", 0, c, 30f)
        assertEquals("correct 0", calls.last())
        // The count is 19 because the count at position 0 ran on through both misses. The result
        // is -0.4 + 1 / 1.147, about 0.472.
        assertEquals(-0.4f + 1 / (19 * 0.013f + 0.9f), manager.getScore(), 1e-4f)

        hear("Xsus", 1, c, 30f, 9) // a chord the recognizer has no reference for
        assertEquals("incorrect 1", calls.last())
        hear("", 2, c, 30f, 20) // no chord: not scored
        // Only named chords get entries, and the empty chord never created one.
        assertEquals(setOf("C", "Xsus"), manager.chordScore.keys)
    }

    @Test
    fun silenceNeedsAStrongerStrumToEndThanToKeepGoing() {
        hear("C", 0, g, 10f, 50)
        assertEquals(listOf<String>(), calls)
        // The 51st quiet sample at power 10 reports silence.
        hear("C", 0, g, 10f)
        assertEquals(listOf("silent"), calls)
        hear("C", 0, g, 20f) // still silent below 25
        assertEquals(listOf("silent", "silent"), calls)

        hear("C", 0, g, 25f)
        // The one sample at 25 plus these eight unmatched ones make nine, so the miss arrives
        // while the strum still counts as sounding.
        hear("C", 0, g, 15f, 8) // sounding goes on down to 15
        assertEquals(listOf("silent", "silent", "incorrect 0"), calls)
    }
}
