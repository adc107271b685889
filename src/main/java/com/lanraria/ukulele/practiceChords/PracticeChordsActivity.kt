/*
 * Runs a chord-practice screen that steps through a song's chords one beat at a time, listens to
 * the microphone and only moves on when the expected chord is recognized. Audio frames arrive in
 * processAudio. While listening is set, it hands normalized chroma and its power to
 * PracticeChordsScoringManager, which answers through chordCorrect, chordIncorrect or
 * silentForTooLong. Each answer uploads the recording chunk for the current chord and starts a new
 * one, and a correct answer advances songBeatCursor and shows the next chord 2 s later. The
 * listening flag is shared by the audio callback, the tutorial dialog and the timer, and it is
 * cleared while a dialog is open or the next chord is pending. Past the last beat, the score is
 * saved to the database and passed as JSON to ResultActivity.
 */
package com.lanraria.ukulele.practiceChords

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import com.lanraria.ukulele.chordsTutorial.DialogCloseDelegate
import com.lanraria.ukulele.chordsTutorial.TutorialDialog
import com.lanraria.ukulele.databinding.ActivityPracticeChordsBinding
import com.lanraria.ukulele.level.Level
import com.lanraria.ukulele.managers.ChordTabManager
import com.lanraria.ukulele.managers.observeOnce
import com.lanraria.ukulele.result.ResultActivity
import com.lanraria.ukulele.scoring.PracticeChordsScoringManager
import com.lanraria.ukulele.scoring.ScoringManagerDelegate
import com.lanraria.ukulele.services.api.ApiService
import com.lanraria.ukulele.services.audioengine.MicrophoneDelegate
import com.lanraria.ukulele.services.audioengine.MicrophoneService
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.database.songScore.SongScore
import com.lanraria.ukulele.services.database.take.Take
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.services.eventanalytics.SpecialAnalyticsEventFunctions
import com.lanraria.ukulele.songModel.SongModel
import com.lanraria.ukulele.ui.UkeTabView
import com.lanraria.ukulele.utils.DateFunctions
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.viewModels.DatabaseViewModel
import java.io.File
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID
import org.json.JSONObject

/**
 * Receives callbacks from MicrophoneService, from the scoring manager and from the tutorial
 * dialog; the first two are bound to this instance in onCreate, the dialog each time it is shown.
 */
class PracticeChordsActivity : AppCompatActivity(), MicrophoneDelegate,
    ScoringManagerDelegate, DialogCloseDelegate {

    val TAG = "PracticeChordsActivity"

    lateinit var song: Song

    // Audio service
    lateinit var microphoneService: MicrophoneService

    /**
     * Set by createPracticeChunkDir in onCreate and read in onResume, so that call must come first
     * or the lateinit read throws.
     */
    private lateinit var recordingPath: String
    /**
     * Index of the beat being practiced; it starts at -1 so the first gotoNextValidMeasure lands
     * on beat 0 or the first beat with a real chord, and it equals the beat count once the song is
     * finished.
     */
    var songBeatCursor = -1

    // Score
    var chordScoringManager = PracticeChordsScoringManager()
    var score: SongScore? = null

    lateinit var dbService: DatabaseViewModel
    /**
     * Built from the song's MXL file under filesDir/mxl/; it supplies the beat count and the chord
     * and lyrics for each beat.
     */
    lateinit var songModel: SongModel

    private lateinit var binding: ActivityPracticeChordsBinding
    /**
     * Chord expected on the current beat, used as the key into chordTabManager.chordTabs and as
     * the label of uploaded chunks.
     */
    var currentChord: String = ""
    /**
     * Beat index handed to the scoring manager together with currentChord.
     */
    var currentChordPosition: Int = 0

    // needs to keep a reference to dismiss when screen is stopped
    private var tutorialDialog: TutorialDialog? = null

    // how many times the help dialog was opened automatically
    var tutorialShown = 0

    // after 3 times hitting the same chord wrong, we will start to offer help
    var wrongChordCounterForC = 0
    /**
     * Counts 1, 2 and wraps to 0 on the third miss in a row; both counters are reset on any
     * correct chord.
     */
    var wrongChordCounterForF = 0

    /**
     * Gates processAudio: frames reach the scoring manager only while this is true.
     */
    var listening = true

    /**
     * Main-thread handler used by uploadChunk, since the upload's result is observed with this
     * activity as lifecycle owner.
     */
    private val handler = Handler(Looper.getMainLooper())

    // Shows the next chord 2 s after a correct one, then is null again; cancelled when the screen
    // is destroyed.
    @Volatile private var nextChordTimer: Timer? = null

    lateinit var apiService: ApiService

    lateinit var eventAnalyticsService: EventAnalyticsService

    lateinit var sharedPreferences: SharedPreferences

    /**
     * Position in wrongMessageTexts of the next message shown for a wrong chord; it wraps, so with
     * three messages it goes 0, 1, 2, 0.
     */
    var wrongMessageIndex = 0
    lateinit var wrongMessageTexts: List<String>

    /**
     * Supplies the tab drawing for each chord name; every chord the song uses needs an entry,
     * since the lookups use !!.
     */
    lateinit var chordTabManager: ChordTabManager

    /**
     * Order matters: recordingPath exists before onResume starts recording, and the delegates are
     * set before the first chord is selected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPracticeChordsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        song = intent.getParcelableExtra<Song>(Keys.KEY_SONG)!!
        val songPath = filesDir.absolutePath + "/mxl/" + song.mxlFileName
        songModel = PracticeChordsSongModel(songPath)
        chordTabManager = ChordTabManager(this)

        apiService = (application as UkuleleApplication).apiService
        dbService = (application as UkuleleApplication).dbService
        microphoneService = (application as UkuleleApplication).microphoneService
        eventAnalyticsService = (application as UkuleleApplication).eventAnalyticsService
        sharedPreferences = (application as UkuleleApplication).sharedPreferences

        createPracticeChunkDir()
        binding.songTitle.text = song.name

        // The bar counts all beats, including those skipped for having no chord, and chordCorrect
        // sets it to the index after the played beat.
        binding.progressBar.totalNumberOfElements = songModel.getBeatCount()
        binding.helpTextView.text = getString(R.string.new_chord_set)
        wrongMessageTexts = resources.getStringArray(R.array.wrong_chord_messages).toList()

        microphoneService.setDelegate(this)
        chordScoringManager.delegate = this

        // Moves the cursor from -1 to the first beat with a chord, then shows it.
        gotoNextValidMeasure()
        setCurrentChord()

        sharedPreferences.edit().putString(Keys.FRAGMENT_NAME, Keys.NO_FRAGMENT).apply()

        // Only the song whose ID equals Keys.FIRST_SONG_ID shows the help button; automatic help
        // in chordIncorrect does not depend on it.
        binding.needHelpButton.visibility = if (song.songID == Keys.FIRST_SONG_ID) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    override fun onStart() {
        super.onStart()

        // This only asks for permission; the microphone is set up in onResume or, right after a
        // grant, in onRequestPermissionsResult.
        val permission = microphoneService.checkAudioPermission(applicationContext)
        if (permission != PackageManager.PERMISSION_GRANTED) {
            microphoneService.requestPermission(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The engine is configured again on every resume because onStop deletes it; startRecording
        // begins the first chunk in recordingPath.
        if (microphoneService.checkAudioPermission(applicationContext) == PackageManager.PERMISSION_GRANTED) {
            microphoneService.setMicrophone(AudioAlgorithms.sampleRate, AudioAlgorithms.hopSize, filesDir.absolutePath)
            microphoneService.setRecordingPath(recordingPath)
            microphoneService.startAudioMetering()
            microphoneService.startRecording()
        }

        // Listening is turned back on after every resume, including after a dialog was left open,
        // but not while the next chord waits to be shown.
        if (nextChordTimer == null) listening = true
    }

    /**
     * Stops metering so no frames arrive while the dialog is up; onDialogClosed restarts it, and
     * the reference is kept so onStop can dismiss the dialog.
     */
    private fun showTutorialDialog(chordName: String) {
        microphoneService.stopAudioMetering()

        tutorialDialog = TutorialDialog.newInstance(Keys.NO_FRAGMENT, chordName)
        tutorialDialog?.eventAnalyticsService = eventAnalyticsService
        tutorialDialog?.delegate = this
        tutorialDialog?.show(supportFragmentManager, Keys.HOME_FRAGMENT)
    }

    override fun onPause() {
        // While the song is unfinished, the chunk recorded since the last result is uploaded and
        // marked as not correct.
        if (songBeatCursor < songModel.measures.size) {
            uploadChunk(song.songID, eventAnalyticsService.getSessionID(), currentChord, false)
        }
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        microphoneService.stopAudioMetering()
        // After this, onResume must configure the engine again before it is used.
        microphoneService.deleteEngine()
        // dismissAllowingStateLoss is used because the activity state may already be saved by the
        // time onStop runs.
        if (tutorialDialog?.isVisible == true) {
            tutorialDialog?.dismissAllowingStateLoss()
        }

        eventAnalyticsService.submit(AnalyticsEvent.practiceChordExit(song.songID, song.name, song.artist))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending next-chord task so it cannot call setCurrentChord after the screen is
        // gone.
        nextChordTimer?.cancel()
        sharedPreferences.edit().putString(Keys.FRAGMENT_NAME, Keys.NO_FRAGMENT).apply()
    }

    fun needHelpClicked(view: View) {
        if (tutorialDialog?.isVisible == true) {
            return
        }
        // Listening stays off until onDialogClosed turns it back on.
        listening = false
        eventAnalyticsService.submit(AnalyticsEvent.customEvent("PracticeChords.INeedHelp", mapOf("opened" to "manually", "chord" to currentChord)))
        showTutorialDialog(currentChord)
    }

    /*
     * ----------------------------------
     * MicrophoneService Protocol
     * ----------------------------------
     */

    override fun processAudio(
        chroma: FloatArray,
        power: Float,
        isOverlapperFull: Boolean,
        cancellationConstant: Float
    ) {
        // Frames that arrive before the overlap buffer is full are dropped entirely, including for
        // the waveform.
        if (!isOverlapperFull) return
        runOnUiThread { binding.waveform.addDataPoint(power * 1.5f) }

        if (listening) {
            // Power is taken from the raw chroma before normalizing, so the magnitude is not lost
            // by normalization.
            val chromaPower = AudioAlgorithms.getChromaPower(chroma)
            Log.i(TAG, "Listening with chroma power of: $chromaPower")
            val normalizedChroma = AudioAlgorithms.normalizeChroma(chroma)
            chordScoringManager.recognizeChord(currentChord, currentChordPosition, normalizedChroma, chromaPower)
        }
    }

    /*
     * ----------------------------------
     * PracticeChordsScoringManager protocol
     * ----------------------------------
     */
    override fun chordCorrect(position: Int) {
        // Both values are captured before gotoNextValidMeasure changes the cursor and chord below,
        // because the UI block may run later; with the cursor at 3, the bar shows 4 and the tab of
        // the chord just played.
        val gotoIndex = songBeatCursor + 1
        val playedChord = currentChord
        runOnUiThread {
            binding.helpTextView.text = getString(R.string.correct_chord)
            binding.progressBar.setProgress(gotoIndex.toFloat())
            binding.chordTextView.setTextColor(getColor(R.color.appGreen))
            binding.ukeTabView.setTabs(chordTabManager.chordTabs[playedChord]!!.tab, UkeTabView.TabState.CORRECT)
        }

        // The upload comes before the cursor advances, so the chunk is labeled with the chord that
        // was played, and a new chunk starts right after.
        uploadChunk(song.songID, eventAnalyticsService.getSessionID(), currentChord, true)
        microphoneService.startRecording()

        eventAnalyticsService.submit(AnalyticsEvent.practiceChordPlayed(song.songID, song.name, song.artist, true, currentChord))

        // The C and F events are submitted only when the SpecialAnalyticsEventFunctions check on
        // the stored preferences returns true.
        when (currentChord) {
            "F" -> {
                if (SpecialAnalyticsEventFunctions.secondChordCorrect(sharedPreferences)) {
                    eventAnalyticsService.submit(AnalyticsEvent.playedSecondChordCorrect)
                }
            }
            "C" -> {
                if (SpecialAnalyticsEventFunctions.firstChordCorrect(sharedPreferences)) {
                    eventAnalyticsService.submit(AnalyticsEvent.playedFirstChordCorrect)
                }
            }
        }

        wrongChordCounterForF = 0
        wrongChordCounterForC = 0

        gotoNextValidMeasure()

        // Listening stays off during the 2 s pause, and onResume leaves it off while
        // nextChordTimer is set.
        listening = false

        // The task runs on the Timer's own thread. It clears the field first so onResume sees no
        // pending chord, then setCurrentChord either turns listening on or finishes the song.
        nextChordTimer = Timer()
        nextChordTimer?.schedule(object : TimerTask() {
            override fun run() {
                nextChordTimer = null
                setCurrentChord()
            }
        }, 2000)
    }

    /**
     * The cursor does not move here, so the same chord stays expected.
     */
    override fun chordIncorrect(position: Int) {
        runOnUiThread {
            // The message index is advanced inside the UI block, so it only changes on the UI
            // thread.
            binding.ukeTabView.setTabs(chordTabManager.chordTabs[currentChord]!!.tab, UkeTabView.TabState.WRONG)
            binding.helpTextView.text = wrongMessageTexts[wrongMessageIndex]
            wrongMessageIndex = (wrongMessageIndex + 1) % wrongMessageTexts.size
        }

        uploadChunk(song.songID, eventAnalyticsService.getSessionID(), currentChord, false)
        microphoneService.startRecording()
        eventAnalyticsService.submit(AnalyticsEvent.practiceChordPlayed(song.songID, song.name, song.artist, false, currentChord))

        when (currentChord) {
            "C" -> {
                // Example: misses 1 and 2 leave the counter at 1 and 2, and miss 3 wraps it to 0
                // and counts a tutorial. tutorialShown is shared by C and F, so at most two
                // automatic dialogs open per activity instance; after that the counters keep
                // cycling without opening one.
                wrongChordCounterForC = wrongChordCounterForC.inc() % 3
                if (wrongChordCounterForC == 0) {
                    tutorialShown = tutorialShown.inc()
                    if (tutorialShown <= 2) {
                        listening = false
                        eventAnalyticsService.submit(AnalyticsEvent.customEvent("PracticeChords.INeedHelp", mapOf("opened" to "automatically", "chord" to currentChord)))
                        showTutorialDialog(currentChord)
                    }
                }
            }
            "F" -> {
                // Same rule as for C, with its own counter but the shared tutorialShown limit.
                wrongChordCounterForF = wrongChordCounterForF.inc() % 3
                if (wrongChordCounterForF == 0) {
                    tutorialShown = tutorialShown.inc()
                    if (tutorialShown <= 2) {
                        listening = false
                        eventAnalyticsService.submit(AnalyticsEvent.customEvent("PracticeChords.INeedHelp", mapOf("opened" to "automatically", "chord" to currentChord)))
                        showTutorialDialog(currentChord)
                    }
                }
            }
        }
    }

    /**
     * Only the hint changes; listening and the current chunk are left as they are.
     */
    override fun silentForTooLong() {
        runOnUiThread { binding.helpTextView.text = this.getString(R.string.strum_louder) }
    }

    /*
     * ----------------------------------
     * Helper  functions
     * ----------------------------------
     */

    /*
     * When we get the next chord, we want to skip beats whose chord is
     * empty ("") or "~"
     */
    fun gotoNextValidMeasure() {
        // Example: with chords C, ~, "", F and the cursor at 0, the cursor steps over 1 and 2 and
        // stops at 3 with F. The loop also stops at the beat count, which setCurrentChord treats
        // as the end of the song.
        songBeatCursor += 1;
        while (songBeatCursor < songModel.getBeatCount() && (songModel.getChord(songBeatCursor) == "" || songModel.getChord(songBeatCursor) == "~")) {
            songBeatCursor += 1
        }
        currentChord = songModel.getChord(songBeatCursor)
        currentChordPosition = songBeatCursor
    }

    /**
     * Called from onCreate and from the timer thread, so all UI work goes through runOnUiThread.
     */
    fun setCurrentChord() {
        if (songBeatCursor < songModel.getBeatCount()) {
            setMeasureChord()
            listening = true
            runOnUiThread { binding.helpTextView.text = this.resources.getString(R.string.new_chord_set) }
        } else {
            eventAnalyticsService.submit(AnalyticsEvent.practiceChordFinished(song.songID, song.name, song.artist))
            // we reached the end of the song, gather and push the results to the next screen
            getResult()
        }
    }

    fun setMeasureChord() {
        runOnUiThread {
            binding.chordTextView.setTextColor(getColor(R.color.appDarkGray))
            binding.ukeTabView.setTabs(chordTabManager.chordTabs[currentChord]!!.tab, UkeTabView.TabState.DEFAULT)
            binding.chordTextView.text = currentChord
            // Lyrics are looked up by the same beat index as the chord.
            binding.lyricsTextView.text = songModel.getLyrics(songBeatCursor)
        }
    }

    // create the structure of the JSONObject we are returning to the ResultActivity
    fun getResult() {
        // Builds {score: {total, chordScore: {total, everyChord: {chord: ratio}}}}, with the total
        // stored in two places.
        val totalScore = chordScoringManager.getScore()
        var resultObject = JSONObject()
        var scoreObject = JSONObject();
        scoreObject.put("total", totalScore);
        var chordScores = JSONObject()
        chordScores.put("total", totalScore)
        // Each entry is a pair, and the ratio is second divided by first: first 4 and second 3
        // give 0.75, and a first of 0 gives 0 instead of dividing by zero.
        var chordScoreMap = chordScoringManager.chordScore.mapValues { if (it.value.first != 0f) it.value.second/it.value.first else 0f }
        var everyChord = JSONObject(chordScoreMap)
        chordScores.put("everyChord", everyChord)
        scoreObject.put("chordScore", chordScores)

        resultObject.put("score", scoreObject)

        val dateString: String = DateFunctions.formatDateISO8601(Date())

        // save the score to the Score table
        val songScoreID = UUID.randomUUID().toString()
        // The song score and the take share one date string, and the take points to the score
        // through scoreID.
        val songScore = SongScore(songScoreID, song.songID, 1, totalScore, "", dateString)

        // save the result to the take table
        val takeID = UUID.randomUUID().toString()
        val take = Take(takeID, song.songID, songScore.scoreID, Level.PracticeChords.name, "", true, 0, dateString)

        // Both rows are inserted before the analytics event and the switch to ResultActivity; the
        // event reports the score times 100, truncated, so 0.876 becomes 87.
        dbService.songScoreVmHelper.insert(songScore)
        dbService.takeVmHelper.insert(take)

        // send result and song to analytics
        eventAnalyticsService.submit(AnalyticsEvent.practiceSongScore(song.songID, song.name, song.artist, Level.PracticeChords.level, Level.PracticeChords.title, (totalScore * 100).toInt(), (totalScore * 100).toInt()))

        openResultActivity(resultObject)
    }

    fun openResultActivity(result: JSONObject) {
        val resultIntent = Intent(this, ResultActivity::class.java)
        resultIntent.putExtra("result", result.toString())
        resultIntent.putExtra(Keys.KEY_SONG, song)
        resultIntent.putExtra(Keys.KEY_LEVEL, Level.PracticeChords)
        startActivity(resultIntent)
        // finish removes this screen from the back stack, so Back from the result does not return
        // to the finished practice.
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked for the record-audio request, and metering starts
        // at once instead of waiting for the next resume.
        if (requestCode == Keys.PERMISSION_RECORD_AUDIO &&
            grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            microphoneService.setMicrophone(AudioAlgorithms.sampleRate, AudioAlgorithms.hopSize, filesDir.absolutePath)
            microphoneService.startAudioMetering()
        }
    }

    /*
     * ----------------------------------
     * DialogCloseDelegate  Protocol
     * ----------------------------------
     */
    override fun onDialogClosed() {
        // Undoes showTutorialDialog and also turns listening back on after a dialog opened from
        // the help button.
        microphoneService.startAudioMetering()
        binding.needHelpButton.isEnabled = true
        listening = true
    }

    /**
     * Stops the current chunk and, if its file exists, uploads it labeled with the chord and
     * result. The local file is deleted when the upload's result is observed, whatever its Boolean
     * value. Callers other than onPause start the next recording themselves.
     */
    private fun uploadChunk(songID: String, sessionID: String, currentChord: String, correctly: Boolean) {
        val chunkPath = microphoneService.stopRecording()
        val fileObject = File(chunkPath)
        
        if (fileObject.exists()) {
            handler.post(object : Runnable {
                override fun run() {
                    // The name sent with the upload is the last path segment of the chunk path.
                    apiService.uploadPracticeChunk(songID, currentChord, fileObject, chunkPath.substringAfterLast("/"), sessionID, correctly).observeOnce(this@PracticeChordsActivity, Observer<Boolean> { fileObject.delete() })
                }
            })
        }
    }
    
    private fun createPracticeChunkDir() {
        // The path ends in a slash and is given to MicrophoneService in onResume as the recording
        // path.
        recordingPath = cacheDir.absolutePath + "/PracticeChunk/"
        val dirObject = File(recordingPath)

        // start with an empty chunk directory
        dirObject.deleteRecursively()
        // mkdir creates only the last directory, which is enough because cacheDir already exists.
        dirObject.mkdir()
    }
}
