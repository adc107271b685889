package com.lanraria.ukulele.tuner

import android.Manifest
import android.content.Intent
import android.view.View
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.loading.idleFor
import com.lanraria.ukulele.practiceChords.PracticeChordsActivity
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.stubs.ShadowAudioEngine
import com.lanraria.ukulele.utils.Keys
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.ByteArrayInputStream
import java.io.File
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class TunerActivityTest {

    private val app = RuntimeEnvironment.getApplication() as UkuleleApplication
    private val song = Song("1", "Song", "Artist", 1, false, true, false, null, false, null, false, null, false, "")
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy after each test.
     */
    private var controller: ActivityController<TunerActivity>? = null

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        // Cleared so that a later test launched with a null frequency does not pick up this test's
        // WAV.
        System.clearProperty(ShadowAudioEngine.INPUT_PROPERTY)
    }

    /**
     * With a frequency the stand-in microphone hears a string played as a sine, from the WAV file
     * it is given; without one the microphone is not allowed and the test plays the detector.
     */
    private fun launchHearing(frequency: Double?, rampUp: Boolean = false): TunerActivity {
        frequency?.let {
            System.setProperty(ShadowAudioEngine.INPUT_PROPERTY, sineWav(it).absolutePath)
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        }
        val intent = Intent(app, TunerActivity::class.java)
            .putExtra("rampUpMode", rampUp)
            .putExtra(Keys.KEY_SONG, song)
        // controller is stored before setup, so tearDown can still reach it if setup throws.
        return Robolectric.buildActivity(TunerActivity::class.java, intent).also { controller = it }.setup().get()
            .also { idleFor(100) } // the first frames
    }

    /**
     * Eight seconds at half amplitude, longer than any wait here. Each sample is written by hand
     * as 16-bit little-endian mono, low byte first and then high byte.
     */
    private fun sineWav(frequency: Double): File {
        val rate = 44100f
        val samples = (rate * 8).toInt()
        val bytes = ByteArray(samples * 2)
        for (i in 0 until samples) {
            val value = (0.5 * Short.MAX_VALUE * sin(2 * PI * frequency * i / rate)).toInt()
            bytes[2 * i] = value.toByte()
            bytes[2 * i + 1] = (value shr 8).toByte()
        }
        // deleteOnExit removes the file when the JVM exits, not at the end of the test.
        val file = File.createTempFile("string", ".wav").apply { deleteOnExit() }
        val stream = AudioInputStream(ByteArrayInputStream(bytes), AudioFormat(rate, 16, 1, true, false), samples.toLong())
        AudioSystem.write(stream, AudioFileFormat.Type.WAVE, file)
        return file
    }

    /** Runs the main looper while the microphone thread posts to it, until the condition holds. */
    private fun idleUntil(condition: () -> Boolean) {
        // Ten seconds of real time, after which the assert fails with its message.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            idleFor(10)
            // The sleep gives the microphone thread time to post frames before the looper is idled
            // again.
            Thread.sleep(10)
        }
        assertTrue("condition not reached in time", condition())
    }

    /**
     * Counts visible CheckMarkView children of the root only, so marks nested deeper are not
     * counted.
     */
    private fun checkMarksShown(activity: TunerActivity) =
        (0 until activity.binding.root.childCount).map { activity.binding.root.getChildAt(it) }
            .count { it is CheckMarkView && it.visibility == View.VISIBLE }

    @Test
    fun inTuneString_isCheckedOffAndTheNextStringSelected() {
        // 392 Hz is G4.
        val activity = launchHearing(392.0)

        // Waits until G4 maps to true in stringTuned, that is, until enough in-tune frames have
        // been handled on the main looper.
        idleUntil { activity.binding.tunerHeadView.stringTuned["G4"] == true }

        assertEquals(1, checkMarksShown(activity))
        // Only G4 is marked tuned.
        assertEquals(listOf("G4"), activity.binding.tunerHeadView.stringTuned.filterValues { it }.keys.toList())
        // Manual mode moves on to the next untuned string a second later.
        idleFor(1100)
        assertEquals("C4", activity.binding.tunerHeadView.lastButtonClickedNote)
    }

    @Test
    fun flatString_showsTooLowAndIsNotChecked() {
        // 1200 * log2(380 / 392) is about -53.8 cents, which is below the target and outside the
        // tuned band.
        val activity = launchHearing(380.0)
        val grid = activity.binding.tunerGridView

        // A dropped reading clears the cents shown, so wait for a frame that shows both.
        idleUntil { grid.tooLowLabel.visibility == View.VISIBLE && grid.pointerView.centValue.isNotEmpty() }

        // 380 Hz is about 54 cents below G4, shown in tens of cents.
        assertEquals(-5.0, grid.pointerView.centValue.toDouble(), 1.0)
        // The too-high label stays hidden, success stays false, and G4 is marked false rather than
        // missing.
        assertEquals(View.INVISIBLE, grid.tooHighLabel.visibility)
        assertFalse(grid.pointerView.success)
        assertEquals(false, activity.binding.tunerHeadView.stringTuned["G4"])
        assertEquals(0, checkMarksShown(activity))
    }

    @Test
    fun grid_aSingleDroppedReadingKeepsThePointer_andAFarReadingEndsTheTunedState() {
        // A null frequency means no WAV and no permission, so only the calls below reach the
        // tuner.
        val activity = launchHearing(null)
        val grid = activity.binding.tunerGridView
        // G4's reference frequency, used to build readings a set number of cents off as g4 *
        // 2^(cents / 1200).
        val g4 = UkuleleTuningManager.ukuleleStringsFrequencies["G4"]!!

        // More than eight dropped readings in all, with a reading between them
        repeat(9) { activity.didDetectNewFrequency(0f) }
        activity.didDetectNewFrequency(380f)
        // One dropped reading right after a real one keeps "-5", which is about -54 cents shown in
        // tens.
        activity.didDetectNewFrequency(0f)
        assertEquals("-5", grid.pointerView.centValue)

        // Held 6 cents sharp, inside the tuned band, then far off
        repeat(30) { activity.didDetectNewFrequency(g4 * 2f.pow(6 / 1200f)) }
        // Thirty readings held 6 cents sharp set success.
        assertTrue(grid.pointerView.success)
        // A single reading 50 cents sharp clears success at once, without needing a run of
        // readings.
        activity.didDetectNewFrequency(g4 * 2f.pow(50 / 1200f))
        assertFalse(grid.pointerView.success)
    }

    @Test
    fun rampUp_tuningAllFourStringsInOrder_showsTunedPopupAndContinuesToPracticeChords() {
        // The flag starts true so the test can see the continue path clear it.
        app.sharedPreferences.edit().putBoolean(Keys.KEY_NOT_TUNED_FIRST_TIME, true).apply()
        val activity = launchHearing(null, rampUp = true)
        assertEquals(View.INVISIBLE, activity.binding.switchButton.visibility)

        // Strings are taken in ukuleleStrings order. Each round is 12 zero readings, 30 readings
        // on pitch, then 1.1 s of looper time, and the popup must stay hidden before every round.
        for (note in UkuleleTuningManager.ukuleleStrings) {
            assertEquals(View.INVISIBLE, activity.binding.tunedPopup.visibility)
            // Silence between strings, then the string held in tune.
            repeat(12) { activity.didDetectNewFrequency(0f) }
            repeat(30) { activity.didDetectNewFrequency(UkuleleTuningManager.ukuleleStringsFrequencies[note]!!) }
            idleFor(1100)
        }

        // All four circle views must be checked.
        assertTrue(listOf(activity.binding.firstCircle, activity.binding.secondCircle,
            activity.binding.thirdCircle, activity.binding.forthCircle).all { it.checked })
        assertEquals(View.VISIBLE, activity.binding.tunedPopup.visibility)
        activity.binding.continueButton.performClick()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(PracticeChordsActivity::class.java.name, next.component!!.className)
        assertEquals(song, next.getParcelableExtra<Song>(Keys.KEY_SONG))
        // The read defaults to true, so false shows that the flag was stored as false.
        assertFalse(app.sharedPreferences.getBoolean(Keys.KEY_NOT_TUNED_FIRST_TIME, true))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rampUp_skipThenOk_opensPracticeChordsWithoutTuning() {
        app.sharedPreferences.edit().putBoolean(Keys.KEY_NOT_TUNED_FIRST_TIME, true).apply()
        val activity = launchHearing(null, rampUp = true)

        // Skip first shows a confirmation popup, and only its OK button starts practice.
        activity.binding.skipButton.performClick()
        assertEquals(View.VISIBLE, activity.binding.skipPopup.visibility)
        activity.binding.okSkipButton.performClick()

        val next = shadowOf(app).nextStartedActivity
        assertEquals(PracticeChordsActivity::class.java.name, next.component!!.className)
        // The read defaults to true again, so the assert passes only when false was stored.
        assertFalse(app.sharedPreferences.getBoolean(Keys.KEY_NOT_TUNED_FIRST_TIME, true))
    }
}
