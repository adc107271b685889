/*
 * Reads a JSON asset into a string, inflates the practice layout, binds its labels, start button
 * and tab view, and builds a DatabaseViewModel from a factory over the songs database. Playback
 * state is a beat cursor and a paused flag. startTimerClicked toggles between pausing and
 * resuming: it cancels the countdown timer when pausing, calls startTimer when resuming, and sets
 * the button text to match.
 */
package com.lanraria.ukulele.practiceSong

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.lanraria.ukulele.R
import com.lanraria.ukulele.managers.ChordTabManager
import com.lanraria.ukulele.services.database.SongsDatabase
import com.lanraria.ukulele.songModel.SongModel
import com.lanraria.ukulele.ui.UkeTabView
import com.lanraria.ukulele.viewModels.DatabaseViewModel
import com.lanraria.ukulele.viewModels.DatabaseViewModelFactory

class TestActivity : AppCompatActivity() {


    lateinit var songModel: SongModel
    /**
     * Starts at the first beat and goes up by one for each incTimer call.
     */
    var songBeatCursor: Int = 0
    /**
     * Starting as paused means the first tap on the start button takes the resume branch of
     * startTimerClicked.
     */
    var paused = true

    lateinit var chordLabel: TextView
    lateinit var lyricsLabel: TextView
    lateinit var strumPatternLabel: TextView
    lateinit var startTimerButton: Button

    lateinit var ukeTabView: UkeTabView

    lateinit var timer: CountDownTimer
    var timeRemaining: Long = 0
    var countDownInterval: Long = 0
    var songTime: Long = 0

    lateinit var chordTabManager: ChordTabManager

    val tempoRatio = 1.0

    // Database
    lateinit var viewModel: DatabaseViewModel

    private var chordsScore: HashMap<String, ChordScore> = HashMap()

    private class ChordScore {
        var value1 = 0f
        var value2 = 0f
    }

    val FILE_NAME = "test.json"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val jsonString: String
        // The whole asset is read into memory and decoded as UTF-8; use closes the stream even if
        // reading throws, and a missing asset makes assets.open throw before the layout is set.
        jsonString = assets.open(FILE_NAME).use { it.readBytes() }.toString(Charsets.UTF_8)

        // The layout must be in place before the findViewById lookups below, since they search
        // this content view.
        setContentView(R.layout.activity_test)
        chordTabManager = ChordTabManager(this)

        chordLabel = findViewById(R.id.chordLabel)
        lyricsLabel = findViewById(R.id.lyricsLabel)
        strumPatternLabel = findViewById(R.id.strumPatternLabel)
        startTimerButton = findViewById(R.id.startTimerButton)
        ukeTabView = findViewById(R.id.ukeTabView)

        // Database
        val factory = DatabaseViewModelFactory(
            dataSource = SongsDatabase.getInstance(this)
        )
        // A provider scoped to this activity hands back the same DatabaseViewModel across
        // configuration changes; the factory is only asked to build one when none exists yet.
        viewModel = ViewModelProvider(
            this,
            factory
        ).get(DatabaseViewModel::class.java)

    }

    override fun onStart() {
        super.onStart()
    }

    private fun updateView() {
    }

    private fun startTimer() {
    }

    fun incTimer() {
        songBeatCursor++
    }

    /**
     * Bound to the start button; each tap flips between running and paused.
     */
    fun startTimerClicked(view: View) {
        if (!paused) {
            // The timer may not have been created yet
            if (::timer.isInitialized) {
                timer.cancel()
            }
            // After a pause the button offers to resume rather than start over, since
            // songBeatCursor is left as it was.
            startTimerButton.text = "Resume"
            paused = true
        } else {
            // The flag is cleared before startTimer runs, so the timer code sees the running
            // state.
            paused = false
            startTimerButton.text = "Pause"
            startTimer()
        }
    }

    // When the student wants the chord results for a given chord in the song
    fun getResult(view: View) {
    }

    // When the user wants some help for the chord result
    fun needHelpClicked(view: View) {
    }
}
