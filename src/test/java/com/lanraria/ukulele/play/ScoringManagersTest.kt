package com.lanraria.ukulele.play

import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import com.lanraria.ukulele.scoring.ChordScoringManager
import com.lanraria.ukulele.scoring.ScoringManagerDelegate
import com.lanraria.ukulele.scoring.StrummingScoringManager
import com.lanraria.ukulele.songModel.SongModel
import com.lanraria.ukulele.songModel.Stroke
import java.util.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScoringManagersTest {

    private val calls = mutableListOf<String>()
    private val delays = mutableListOf<Double>()
    private val delegate = object : ScoringManagerDelegate {
        override fun chordCorrect(position: Int) { calls += "chord $position" }
        override fun rhythmCorrect(position: Int) { calls += "rhythm $position" }
        override fun rhythmLateOrEarly(position: Int, delay: Double) { calls += "off $position"; delays += delay }
    }

    // Normalized chroma of a triad (C = 0 ... B = 11)
    private fun chroma(vararg notes: Int) = FloatArray(12) { if (it in notes) 1f else 0f }
    private val cMajor = chroma(0, 4, 7)
    private val fMajor = chroma(5, 9, 0)

    @After
    fun restoreConstant() {
        AudioAlgorithms.cancellationConstant = 1f
    }

    @Test
    fun chordScoring_creditsALoudRightChordOncePerPosition() {
        val manager = ChordScoringManager().apply { delegate = this@ScoringManagersTest.delegate }
        manager.recognizeChord("", 0, cMajor, 50f)
        assertEquals(0f, manager.getScore())

        // Two samples are not enough; the third credits the chord, later ones add nothing.
        repeat(2) { manager.recognizeChord("C", 0, cMajor, 50f) }
        assertEquals(emptyList<String>(), calls)
        repeat(5) { manager.recognizeChord("C", 0, cMajor, 50f) }
        assertEquals(listOf("chord 0"), calls)
        assertEquals(1f, manager.getScore())

        // A new position is one more attempt: a wrong chord, a quiet one and an unknown name miss.
        repeat(5) { manager.recognizeChord("C", 4, fMajor, 50f) }
        repeat(5) { manager.recognizeChord("F", 8, fMajor, 7f) }
        repeat(5) { manager.recognizeChord("Xyz", 12, cMajor, 50f) }
        repeat(5) { manager.recognizeChord("F", 16, fMajor, 50f) }
        assertEquals(listOf("chord 0", "chord 16"), calls)
        assertEquals(Pair(2f, 1f), manager.chordScore["C"])
        assertEquals(Pair(2f, 1f), manager.chordScore["F"])
        assertEquals(2f / 5f, manager.getScore(), 1e-6f)

        // The cancellation constant raises the loudness needed (1.5 * c + 6).
        AudioAlgorithms.cancellationConstant = 4f
        repeat(5) { manager.recognizeChord("C", 20, cMajor, 11f) }
        repeat(5) { manager.recognizeChord("C", 24, cMajor, 13f) }
        assertEquals(listOf("chord 0", "chord 16", "chord 24"), calls)

        manager.reset()
        assertEquals(0f, manager.getScore())
        repeat(3) { manager.recognizeChord("C", 24, cMajor, 50f) }
        assertEquals(1f, manager.getScore())
    }

    // One measure at tempo 30: a beat lasts 2 s; strums on beats 0, 2 and 3.
    private fun strumming(tempoRatio: Float = 1f) = StrummingScoringManager(
        SongModel(patterns = listOf(listOf(Stroke.down, Stroke.noStroke, Stroke.down, Stroke.up)), tempo = 30),
        tempoRatio
    ).apply { delegate = this@ScoringManagersTest.delegate; start(0) }

    // A strum heard `seconds` after the start: power rises from silence.
    private fun StrummingScoringManager.strumAt(seconds: Double, power: Float = 100f) {
        stampedDate = Date(System.currentTimeMillis() - (seconds * 1000).toLong())
        detectStrum(0f)
        detectStrum(power)
    }

    @Test
    fun strummingScoring_judgesEachStrumByItsDelayFromTheBeat() {
        val manager = strumming()
        manager.strumAt(0.4)   // beat 0, 0.2 beat late: correct
        manager.strumAt(0.9)   // beat 0 again: already scored
        manager.strumAt(2.6)   // between beats 0 and 2: out of range
        manager.strumAt(5.35)  // beat 2 (4 s), 0.67 beat late: 0.17 past the accepted 0.5
        manager.strumAt(5.7)   // beat 3 (6 s), 0.155 beat early: 0.055 before the accepted -0.1
        assertEquals(listOf("rhythm 0", "off 2", "off 3"), calls)
        assertEquals(0.17, delays[0], 0.02)
        assertEquals(-0.055, delays[1], 0.02)
        assertEquals((1f + 0.4f + 0.4f) / 3, manager.getScore(), 1e-6f)

        manager.reset()
        assertEquals(0f, manager.getScore())
        assertEquals(0f, StrummingScoringManager(SongModel(chords = listOf("C")), 1f).getScore())
    }

    @Test
    fun strummingScoring_countsARiseOnceAndOnlyAboveTheThreshold() {
        val manager = strumming()
        manager.strumAt(0.4, power = 22f)          // below 20 + 3 * 1
        manager.detectStrum(40f)                   // rising from 22 by more than 5: heard
        manager.detectStrum(60f)                   // still rising: not heard again
        assertEquals(listOf("rhythm 0"), calls)

        AudioAlgorithms.cancellationConstant = 10f // threshold 50
        manager.strumAt(4.4, power = 45f)
        assertEquals(listOf("rhythm 0"), calls)
        manager.strumAt(4.4, power = 55f)
        assertEquals(listOf("rhythm 0", "rhythm 2"), calls)
    }

    @Test
    fun strummingScoring_slowTempoRatioStretchesTheBeats() {
        // At ratio 0.5 a beat lasts 4 s: 4.4 s (beat 2 at tempo 30) is out of range, 8.4 s is on beat 2.
        val manager = strumming(tempoRatio = 0.5f)
        manager.strumAt(4.4)
        manager.strumAt(8.4)
        assertEquals(listOf("rhythm 2"), calls)
        assertEquals(1f / 3, manager.getScore(), 1e-6f)
    }
}
