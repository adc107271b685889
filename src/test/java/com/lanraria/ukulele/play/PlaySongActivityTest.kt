/*
 * Plays a whole song in PlaySongActivity and checks the score the result screen receives, the
 * saved take and its upload. A generated WAV is fed in as the microphone through
 * ShadowAudioEngine's system property. Before each test the song's MusicXML and MIDI files and a
 * soundfont are copied into the app's files directory, and the database is reset to this one song.
 * After each test the microphone property and any WorkManager delegate are cleared. Because the
 * audio path runs at real-time pace, runUntil advances the main looper in step with the wall
 * clock. Further tests cover output-device switching and pausing, resuming and resetting the
 * progress bar.
 */
package com.lanraria.ukulele.play

import android.Manifest
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.level.Level
import com.lanraria.ukulele.managers.WriteToDiskManager
import com.lanraria.ukulele.playSong.PlaySongActivity
import com.lanraria.ukulele.result.ResultActivity
import com.lanraria.ukulele.services.audioengine.PlayerService
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.strumming.StrumPatternView
import com.lanraria.ukulele.strumming.StrumView
import com.lanraria.ukulele.stubs.ShadowAudioEngine
import com.lanraria.ukulele.ui.PlayPauseButton
import com.lanraria.ukulele.utils.Keys
import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import javax.sound.sampled.AudioFileFormat
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioInputStream
import javax.sound.sampled.AudioSystem
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.sin
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.AudioDeviceInfoBuilder
import org.robolectric.util.ReflectionHelpers

/**
 * Song "1" of the stand-in server (porch-light-stroll: 8 bars of quarter-note down strums, C C F C F F C C,
 * tempo 80, so a tick is 0.75 s) played through the audio-engine stand-in's microphone.
 */
@RunWith(RobolectricTestRunner::class)
class PlaySongActivityTest {

    private val app = RuntimeEnvironment.getApplication() as UkuleleApplication
    /**
     * A relative path, so these tests need the module directory as their working directory.
     */
    private val content = File("../stubs/server/content")
    private val song = Song("1", "Porch Light Stroll", "The Sunday Pickers", 1, false, true, false,
        "porch-light-stroll.mid", true, null, false, "porch-light-stroll.mxl", true, "2025-01-10T09:00:00Z")
    /**
     * Seconds per quarter note at tempo 80: 60 / 80 = 0.75.
     */
    private val tick = 0.75

    @Before
    fun installSong() {
        // MusicXML goes to files/mxl and MIDI to files/midi under the names the Song record gives;
        // overwrite lets repeated runs reuse the directory.
        for ((dir, name) in listOf("mxl" to song.mxlFileName!!, "midi" to song.midiFileName!!)) {
            File(content, name).copyTo(File(app.filesDir, "$dir/$name"), overwrite = true)
        }
        WriteToDiskManager.copyAssetToFilesDir(app, "piano.sf2")
        // Clearing leaves only this song, and stops takes from earlier tests from matching
        // allSongTakes("1").
        app.dbService.database.clearAllTables()
        app.dbService.database.songDao.insert(song)
        // Granting RECORD_AUDIO lets the screen open the microphone without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun clearMicrophoneAndWorkManager() {
        // Without this, a later test that sets no input would hear this test's WAV instead of
        // silence.
        System.clearProperty(ShadowAudioEngine.INPUT_PROPERTY)
        // Setting the delegate to null drops the WorkManager that a test installed.
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * After setup, 0.1 s of real time is run; the done lambda is always false, so runUntil just
     * waits out that time.
     */
    private fun launch(level: Level): ActivityController<PlaySongActivity> = Robolectric.buildActivity(
        PlaySongActivity::class.java,
        Intent(app, PlaySongActivity::class.java).putExtra(Keys.KEY_SONG, song).putExtra(Keys.KEY_LEVEL, level)
    ).setup().also { runUntil(0.1) { false } } // the first frames: layout, then the song rewinds (reset)

    /** Runs the main looper along with the real clock (the microphone runs at real-time pace). */
    private fun runUntil(seconds: Double, done: () -> Boolean): Boolean {
        val start = System.nanoTime()
        var ran = 0L
        while (!done()) {
            // Wall-clock milliseconds elapsed since start.
            val now = (System.nanoTime() - start) / 1_000_000
            // Returns false once the time budget is used up; callers wrap the call in assertTrue
            // when the condition has to be met.
            if (now > seconds * 1000) return false
            // Advances the looper clock only by the real time passed since the previous step, so
            // posted work fires no earlier than it would in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran))
            ran = now
            // The 5 ms sleep gives the audio thread time to deliver samples between looper steps.
            Thread.sleep(5)
        }
        return true
    }

    /**
     * Three decaying sines per strum (C5 E5 G5, F5 A5 C6: the octave the chroma reads); tick i of
     * the song sounds (i + 1) ticks after play.
     */
    private fun strummedChordsWav(chords: List<String>): File {
        // Frequencies in Hz of the C major (C E G) and F major (F A C) triads.
        val notes = mapOf("C" to listOf(523.25, 659.26, 783.99), "F" to listOf(698.46, 880.0, 1046.5))
        val rate = 44100
        // Room for every strum plus three ticks of tail: with 8 chords, (32 + 3) * 0.75 s * 44100
        // = 1,157,625 samples.
        val samples = FloatArray(((chords.size * 4 + 3) * tick * rate).toInt())
        // Four quarter-note strums per chord, so strum / 4 picks the chord of that bar.
        for (strum in 0 until chords.size * 4) {
            // Strum 0 starts at (0 + 1) * 0.75 + 0.03 = 0.78 s, so each strum lands 30 ms after
            // its beat.
            val onset = (((strum + 1) * tick + 0.03) * rate).toInt()
            // Each strum rings for up to 2 s and overlapping strums add together; minOf stops at
            // the end of the buffer.
            for (i in onset until minOf(samples.size, onset + rate * 2)) {
                val t = (i - onset).toDouble() / rate
                // Each sine starts at amplitude 0.2 and decays with a 0.25 s time constant; the
                // sum can pass 1 where strums overlap, which the clamp below limits.
                for (f in notes.getValue(chords[strum / 4])) samples[i] += (0.2 * exp(-t / 0.25) * sin(2 * PI * f * t)).toFloat()
            }
        }
        val pcm = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN)
        // Clamps to [-1, 1] and scales to signed 16-bit, written little-endian to match the format
        // below.
        samples.forEach { pcm.putShort((it.coerceIn(-1f, 1f) * 32767).toInt().toShort()) }
        val file = File.createTempFile("strums", ".wav")
        // 44.1 kHz, 16-bit, mono, signed, little-endian; the frame count equals the sample count
        // because each frame is one mono sample.
        AudioSystem.write(AudioInputStream(ByteArrayInputStream(pcm.array()), AudioFormat(rate.toFloat(), 16, 1, true, false), samples.size.toLong()),
            AudioFileFormat.Type.WAVE, file)
        return file
    }

    /** Plays the whole song; returns the result JSON the result screen is opened with. */
    private fun playToTheEnd(controller: ActivityController<PlaySongActivity>, level: Level): JSONObject {
        val activity = controller.get()
        // Starts playback; the screen must finish itself within 45 s of real time, while the song
        // itself lasts 8 bars * 4 ticks * 0.75 s = 24 s.
        activity.findViewById<PlayPauseButton>(com.lanraria.ukulele.R.id.play_pause_button).performClick()
        assertTrue(runUntil(45.0) { activity.isFinishing })
        // Runs pause and stop after the screen finishes, which the take checks in the first test
        // depend on.
        controller.pause().stop()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(ResultActivity::class.java.name, next.component!!.className)
        assertEquals(song, next.getParcelableExtra<Song>(Keys.KEY_SONG))
        assertEquals(level, next.getParcelableExtra<Level>(Keys.KEY_LEVEL))
        // The "result" extra is a JSON string, and only its score object is returned.
        return JSONObject(next.getStringExtra("result")!!).getJSONObject("score")
    }

    @Test
    fun playingTheChords_reachesTheResultWithAHighScore_andUploadsTheTake() {
        // The WAV strums exactly the song's chords, in the song's order.
        System.setProperty(ShadowAudioEngine.INPUT_PROPERTY, strummedChordsWav(listOf("C", "C", "F", "C", "F", "F", "C", "C")).path)
        // Its own WorkManager: Robolectric keeps the first test's.
        val configuration = Configuration.Builder().build()
        // Installs a WorkManager built from a default configuration, so the upload work runs
        // during this test.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration, WorkManagerTaskExecutor(configuration.taskExecutor)))
        val controller = launch(Level.MasterSong)
        val score = playToTheEnd(controller, Level.MasterSong)

        val chords = score.getJSONObject("chordScore")
        // Hearing every chord right gives a chord total of 1, within 0.01.
        assertEquals(1.0, chords.getDouble("total"), 0.01)
        assertEquals(setOf("C", "F"), chords.getJSONObject("everyChord").keys().asSequence().toSet())
        assertTrue(score.getJSONObject("rhythmScore").getDouble("total") > 0.8)
        assertTrue(score.getDouble("total") > 0.9)
        // The first element of each strumViews value is its StrumView; 8 bars of 4 strums make 32.
        val strums = controller.get().findViewById<StrumPatternView>(com.lanraria.ukulele.R.id.strumPatternView).strumViews.values.map { it.first }
        assertEquals(32, strums.size)
        // More than 80% of 32, so at least 26 strums, must be marked correct.
        assertTrue(strums.count { it.strumStatus == StrumView.Status.correct } > 0.8 * strums.size)

        // The pause after finishing saves the take, linked to the saved score, and WorkManager uploads it.
        val takeDao = app.dbService.database.takeDao
        // The lambda reads the database again on each call; singleOrNull gives null while there is
        // no matching take or more than one.
        val scoredTake = { takeDao.allSongTakes("1").singleOrNull { it.scoreID != null && it.mode == Level.MasterSong.name } }
        // Allows up to 20 s for the upload worker to mark the take uploaded.
        assertTrue(runUntil(20.0) { scoredTake()?.uploaded == true })
        val take = scoredTake()!!
        // 80 is the song's tempo.
        assertEquals(80, take.tempo)
        val saved = app.dbService.database.songScoreDao.get(take.scoreID!!)!!
        assertEquals(Level.MasterSong.level, saved.level)
        // The saved score is a float, so it is compared with the JSON total to within 1e-6.
        assertEquals(score.getDouble("total"), saved.score.toDouble(), 1e-6)
        // Marked uploaded only on the server's answer; the recording then leaves the cache.
        assertFalse(File(app.cacheDir, "Take/${take.fileName}").exists())
    }

    @Test
    fun aSilentRun_scoresZero() {
        // No input property is set, so the microphone is expected to stay silent.
        val score = playToTheEnd(launch(Level.PracticeSongRegular), Level.PracticeSongRegular)
        assertEquals(0.0, score.getDouble("total"), 1e-6)
    }

    @Test
    fun unpluggingTheOutputInUse_switchesToAnOutputThatRemains_andAClosedScreenNoLongerFollowsTheOutputs() {
        val controller = launch(Level.PracticeSongRegular)
        val devices = mutableListOf<Int?>()
        // Wraps the app's player service by delegation and records every deviceId passed to
        // setAudioPlayer before forwarding the call.
        controller.get().playerService = object : PlayerService by app.playerService {
            override fun setAudioPlayer(hopSize: Int, volume: Float, numberOfPlayers: Int, soundfontPath: String, deviceId: Int?) {
                devices += deviceId
                app.playerService.setAudioPlayer(hopSize, volume, numberOfPlayers, soundfontPath, deviceId)
            }
        }
        val outputs = shadowOf(app.getSystemService(AudioManager::class.java))
        // Beside the built-in speaker (id 0)
        val headphones = output(5)

        // Plugging in headphones with id 5 should switch the output to them, and unplugging them
        // should fall back to the speaker (id 0), giving two calls in that order.
        outputs.addOutputDevice(headphones, true)
        outputs.removeOutputDevice(headphones, true)
        assertEquals(listOf(5, 0), devices)

        // After destroy, a newly added device must not cause another setAudioPlayer call.
        controller.pause().stop().destroy()
        outputs.addOutputDevice(output(6), true)
        assertEquals(listOf(5, 0), devices)
    }

    private fun output(id: Int) = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADPHONES).build().also {
        // Writes id into the device's mPort.mHandle.mId field by reflection, which is how this
        // test sets the device id the screen sees.
        ReflectionHelpers.setField(ReflectionHelpers.getField<Any>(ReflectionHelpers.getField<Any>(it, "mPort"), "mHandle"), "mId", id)
    }

    @Test
    fun pauseKeepsThePlace_andResetRewinds() {
        val activity = launch(Level.PracticeSongRegular).get()
        val play = activity.findViewById<PlayPauseButton>(com.lanraria.ukulele.R.id.play_pause_button)
        val reset = activity.findViewById<PlayPauseButton>(com.lanraria.ukulele.R.id.resetButton)
        val progress = activity.findViewById<android.widget.ProgressBar>(com.lanraria.ukulele.R.id.progress_bar)
        // Reset starts disabled because nothing has played yet.
        assertFalse(reset.isEnabled)

        play.performClick()
        assertEquals(PlayPauseButton.ButtonFunction.PAUSE, play.function)
        // Plays for 5 ticks, which is 3.75 s.
        runUntil(5 * tick) { false }
        play.performClick()
        assertEquals(PlayPauseButton.ButtonFunction.PLAY, play.function)
        assertTrue(reset.isEnabled)
        val paused = progress.progress
        assertTrue(paused > 0)
        // While paused, 1.5 s passes and the progress must not move.
        runUntil(2 * tick) { false }
        assertEquals(paused, progress.progress)

        play.performClick()
        // 2.5 ticks (1.875 s) of resumed play must move the progress past the paused value.
        runUntil(2.5 * tick) { false }
        assertTrue(progress.progress > paused)
        play.performClick()
        // Reset after a pause rewinds to 0 and disables itself again.
        reset.performClick()
        assertEquals(0, progress.progress)
        assertFalse(reset.isEnabled)
    }
}
