/*
 * Drives PracticeChordsActivity with synthesized chord audio, fed in as the microphone through
 * ShadowAudioEngine's input property. It checks scoring, the saved score and take, the result
 * screen and the tutorial dialog offered after wrong chords. practise writes the requested chords
 * to a WAV in a temporary folder, sets or clears the property and builds the activity. tearDown
 * destroys that activity and clears the property, so the next test starts silent. Tests that only
 * need the miss logic call chordIncorrect directly with no input. waitFor and idleFor both advance
 * the main looper, and waitFor also sleeps in real time so the audio thread can keep up.
 */
package com.lanraria.ukulele.practice

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.chordsTutorial.HowToPlayFragment
import com.lanraria.ukulele.chordsTutorial.HowToReadFragment
import com.lanraria.ukulele.chordsTutorial.TutorialDialog
import com.lanraria.ukulele.chordsTutorial.TutorialHomeFragment
import com.lanraria.ukulele.level.Level
import com.lanraria.ukulele.loading.idleFor
import com.lanraria.ukulele.practiceChords.PracticeChordsActivity
import com.lanraria.ukulele.result.ResultActivity
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.stubs.ShadowAudioEngine
import com.lanraria.ukulele.ui.carousel.CarouselView
import com.lanraria.ukulele.ui.carousel.ViewPagerAdapter
import com.lanraria.ukulele.utils.Keys
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The practice screen listening through the audio-engine stand-in's microphone (-Daudioengine.input). */
@RunWith(RobolectricTestRunner::class)
class PracticeChordsActivityTest {

    /**
     * TemporaryFolder gives each test a fresh directory for the WAV and deletes it afterwards.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication() as UkuleleApplication
    // Song 1 of the stand-in server: C C F C F F C C
    private val song = Song("1", "Porch Light Stroll", "The Sunday Pickers", 1, false, true, false,
        "porch-light-stroll.mid", true, null, false, "porch-light-stroll.mxl", true, "2025-01-10T09:00:00Z")
    /**
     * Kept so tearDown can end the activity's lifecycle; it stays null when a test never builds an
     * activity.
     */
    private var controller: ActivityController<PracticeChordsActivity>? = null

    @Before
    fun setUp() {
        // Only the MusicXML is needed here; true overwrites any copy left by an earlier run.
        File("../stubs/server/content/porch-light-stroll.mxl").copyTo(File(app.filesDir, "mxl/porch-light-stroll.mxl"), true)
        // The database outlives each test's application
        app.dbService.database.clearAllTables()
        app.dbService.database.songDao.insert(song)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() {
        // Does nothing when no activity was built.
        controller?.pause()?.stop()?.destroy()
        System.clearProperty(ShadowAudioEngine.INPUT_PROPERTY)
    }

    @Test
    fun rightChordsReachTheResultWithAFullScoreSavedAsScoreAndTake() {
        val database = app.dbService.database
        // Each chord sounds a little less than the 2 s the screen waits after a correct one, so the
        // next chord already sounds when it listens again
        val chords = listOf("C", "C", "F", "C", "F", "F", "C", "C").map { it to 1.9 }
        // A final second of C follows the eight song chords, so sound continues after the last
        // chord.
        val activity = practise(*chords.toTypedArray(), "C" to 1.0)

        var next: Intent? = null
        // Polls for up to 40 s and keeps the intent in next, because nextStartedActivity removes
        // it from the queue.
        waitFor(40) { shadowOf(activity).nextStartedActivity?.also { next = it } != null }

        assertEquals(ResultActivity::class.java.name, next!!.component!!.className)
        assertEquals(Level.PracticeChords, next!!.getParcelableExtra<Level>(Keys.KEY_LEVEL))
        val score = JSONObject(next!!.getStringExtra("result")!!).getJSONObject("score")
        // Eight correct chords give a total of exactly 1.
        assertEquals(1.0, score.getDouble("total"), 1e-6)
        assertEquals(setOf("C", "F"), score.getJSONObject("chordScore").getJSONObject("everyChord").keys().asSequence().toSet())
        // The take is written asynchronously, so the test polls for it with the default 10 s.
        waitFor { database.takeDao.allSongTakes("1").isNotEmpty() }
        val take = database.takeDao.allSongTakes("1").single()
        assertEquals(Level.PracticeChords.name, take.mode)
        assertEquals(1f, database.songScoreDao.get(take.scoreID!!)!!.score)

        val result = Robolectric.buildActivity(ResultActivity::class.java, next).setup().get()
        idleFor(100) // the first frames
        // A full score is expected to show the three-star message.
        assertEquals(result.getString(R.string.three_stars_response), result.findViewById<TextView>(R.id.messageTextView).text)
        val list = result.findViewById<RecyclerView>(R.id.chords_list)
        // The two distinct chords, C and F, give two rows, and the first row's bar shows 100 for a
        // perfect chord.
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(100, list.getChildAt(0).findViewById<ProgressBar>(R.id.chordProgress).progress)
    }

    @Test
    fun wrongChordShowsTheMessagesInTurnAndTheThirdMissOpensTheTutorial() {
        // G is not in the song, so 4 s of it makes every listening attempt wrong.
        val activity = practise("G" to 4.0)
        val messages = activity.resources.getStringArray(R.array.wrong_chord_messages).toList()
        val shown = mutableListOf<String>()
        // Records each help text, in order, as it changes.
        activity.findViewById<TextView>(R.id.helpTextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { shown.add(s.toString()) }
        })

        // Waits until the tutorial home page has a view, which shows the dialog is up.
        waitFor { dialog(activity)?.childFragmentManager?.fragments?.any { it is TutorialHomeFragment && it.view != null } == true }
        // Three misses show the first three wrong_chord_messages, in order.
        assertEquals(messages.take(3), shown)
        // Listening stops while the tutorial is open.
        assertFalse(activity.listening)

        // The read page shows the C carousel; cancel closes the dialog and the screen listens again
        val dialog = dialog(activity)!!
        page<TutorialHomeFragment>(dialog).findViewById<View>(R.id.read_button).performClick()
        waitFor { dialog.childFragmentManager.fragments.any { it is HowToReadFragment && it.view != null } }
        val read = page<HowToReadFragment>(dialog)
        val pager = read.findViewById<CarouselView>(R.id.carouselView).viewPager2
        // The C carousel has 5 pages.
        assertEquals(5, pager.adapter!!.itemCount)
        // A page holder bound to the diagram-only page, then to the strings page, shows the neck again
        val pages = pager.adapter as ViewPagerAdapter
        // Builds a holder straight from the adapter, with the pager's inner RecyclerView as
        // parent, so one holder can be bound to two positions in turn.
        val holder = pages.onCreateViewHolder(pager.getChildAt(0) as RecyclerView, 0)
        // Rebinding checks that a reused holder does not keep GONE from its previous page.
        pages.onBindViewHolder(holder, 4)
        assertEquals(View.GONE, holder.neck_hand_view_holder.visibility)
        pages.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.neck_hand_view_holder.visibility)
        read.findViewById<View>(R.id.cancel_button).performClick()
        // Cancel sits on the read page itself and must start listening again.
        assertTrue(activity.listening)
    }

    @Test
    fun theThirdMissOnC_tutorialPlayPagePlaysTheChordClipThenTheStrumClip_thenOffersAReplay() {
        // With no chords the input property is cleared, so misses come only from direct calls.
        val activity = practise()
        // Sets the current chord by hand so that chordIncorrect counts the misses against C.
        activity.currentChord = "C"
        repeat(3) { activity.chordIncorrect(0) }
        // 1000 ms gives the dialog opened by the third miss time to appear.
        idleFor(1000)
        val dialog = dialog(activity)!!
        page<TutorialHomeFragment>(dialog).findViewById<View>(R.id.play_button).performClick()
        // 100 ms lets the play page build its view.
        idleFor(100)
        val play = page<HowToPlayFragment>(dialog)
        val progress = play.findViewById<ProgressBar>(R.id.progress_bar)
        val controls = play.findViewById<View>(R.id.button_holder)

        // Each clip (res/raw, 1 s long) fills half of the bar: the chord clip, then the strum clip.
        // Time passes in 1 ms steps, out of line with the clip timer's 10 ms ticks.
        idleFor(500, step = 1)
        // 0.5 s into the first 1 s clip, the progress lies in the chord clip's half, 10 to 49.
        assertTrue(progress.progress in 10..49)
        idleFor(1000, step = 1)
        // At 1.5 s the strum clip is playing, so the progress is in the second half and the
        // controls are still hidden.
        assertTrue(progress.progress in 50..99)
        assertEquals(View.GONE, controls.visibility)
        idleFor(1000, step = 1)
        // At 2.5 s both clips have ended: the bar is full and the replay controls show.
        assertEquals(100, progress.progress)
        assertEquals(View.VISIBLE, controls.visibility)

        // Replay hides the controls and plays the chord clip again from its start.
        play.findViewById<View>(R.id.playButton).performClick()
        assertEquals(View.GONE, controls.visibility)
        idleFor(500, step = 1)
        assertTrue(progress.progress in 10..49)
    }

    @Test
    fun everyThirdMissOnCOrFOffersHelpAtMostTwice() {
        val activity = practise()
        // Counts the open TutorialDialogs after 100 ms idle; none is dismissed here, so the count
        // only grows.
        val dialogs = { idleFor(100); activity.supportFragmentManager.fragments.count { it is TutorialDialog } }

        activity.currentChord = "G"
        // Misses on G never offer help.
        repeat(3) { activity.chordIncorrect(0) }
        assertEquals(0, dialogs())
        activity.currentChord = "C"
        // Two misses on C are not enough; the third opens the first dialog.
        repeat(2) { activity.chordIncorrect(0) }
        assertEquals(0, dialogs())
        activity.chordIncorrect(0)
        assertEquals(1, dialogs())
        activity.currentChord = "F"
        // Three misses on F open a second dialog.
        repeat(3) { activity.chordIncorrect(0) }
        assertEquals(2, dialogs())
        // Further misses open no third dialog, because help is offered at most twice.
        repeat(3) { activity.chordIncorrect(0) }
        assertEquals(2, dialogs())
    }

    private fun practise(vararg chords: Pair<String, Double>): PracticeChordsActivity {
        // An empty list clears the input so the microphone stays silent; otherwise the chords are
        // written to a WAV that is set as input.
        if (chords.isEmpty()) System.clearProperty(ShadowAudioEngine.INPUT_PROPERTY) else System.setProperty(ShadowAudioEngine.INPUT_PROPERTY, wav(*chords).path)
        val intent = Intent(app, PracticeChordsActivity::class.java).putExtra(Keys.KEY_SONG, song)
        controller = Robolectric.buildActivity(PracticeChordsActivity::class.java, intent).setup()
        // Runs posted work so the screen has started before the test goes on.
        shadowOf(Looper.getMainLooper()).idle()
        return controller!!.get()
    }

    private fun dialog(activity: PracticeChordsActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<TutorialDialog>().firstOrNull()

    private inline fun <reified T> page(dialog: TutorialDialog) =
        dialog.childFragmentManager.fragments.first { it is T && it.view != null }.requireView()

    private fun waitFor(seconds: Int = 10, condition: () -> Boolean) {
        // The deadline is in wall-clock time: seconds * 1000 ms.
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            // Fails the test with "timed out" once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // 20 ms of looper time followed by 20 ms of real sleep keeps looper time close to real
            // time for the audio thread.
            idleFor(20)
            Thread.sleep(20)
        }
    }

    /** Each chord as three sines from C5 up (the range the chroma reads), 16-bit mono at 44.1 kHz. */
    private fun wav(vararg chords: Pair<String, Double>): File {
        // Semitone offsets from C for the C major, F major and G major triads.
        val notes = mapOf("C" to listOf(0, 4, 7), "F" to listOf(5, 9, 0), "G" to listOf(7, 11, 2))
        // The buffer holds each chord's duration times 44100 samples at 2 bytes per 16-bit sample,
        // so a 1.0 s chord takes 44,100 samples, or 88,200 bytes.
        val bytes = ByteBuffer.allocate(chords.sumOf { (it.second * 44100).toInt() } * 2).order(ByteOrder.LITTLE_ENDIAN)
        for ((chord, seconds) in chords) {
            // Offset n gives 523.25 * 2^(n / 12) Hz, so 0 gives 523.25 Hz and 7 gives about 784
            // Hz.
            val frequencies = notes[chord]!!.map { 523.25 * 2.0.pow(it / 12.0) }
            for (i in 0 until (seconds * 44100).toInt()) {
                // Three sines at 0.25 each peak at 0.75 at most, so the sum stays within 16-bit
                // range; i restarts at 0 for each chord, so each chord's phase starts at zero.
                bytes.putShort((frequencies.sumOf { 0.25 * sin(2 * PI * it * i / 44100) } * 32767).toInt().toShort())
            }
        }
        // The name is fixed, so a second call in the same test would fail because newFile does not
        // overwrite an existing file.
        val file = folder.newFile("mic.wav")
        val format = AudioFormat(44100f, 16, 1, true, false)
        // The frame length is the byte count divided by 2, one frame per 16-bit mono sample.
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(bytes.array()), format, bytes.capacity() / 2L), AudioFileFormat.Type.WAVE, file)
        return file
    }
}
