/*
 * Plays a song's MIDI accompaniment while listening through the microphone, scrolls a strum
 * pattern and chord diagrams tick by tick, and scores the player's chords and strums. onCreate
 * builds a SongModel from the song's mxl file and wires views, services and delegates, while
 * onResume configures the microphone and player once audio permission is granted. play() starts
 * recording and a CustomTimer whose callback calls incTimer once per tick; incTimer advances
 * songBeatCursor, animates the views, updates progress and analytics, and calls getResult after
 * the last beat. processAudio feeds each microphone frame to the two scoring managers, and they
 * report hits back through chordCorrect, rhythmCorrect and rhythmLateOrEarly. songBeatCursor is
 * the state everything shares: negative values are count-in ticks, and pause steps it back one
 * tick.
 */
package com.lanraria.ukulele.playSong

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Bundle
import android.util.Log
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import com.lanraria.ukulele.databinding.ActivityPlaySongBinding
import com.lanraria.ukulele.level.Level
import com.lanraria.ukulele.managers.ChordTabManager
import com.lanraria.ukulele.practiceSong.PracticeSongModel
import com.lanraria.ukulele.result.ResultActivity
import com.lanraria.ukulele.scoring.ChordScoringManager
import com.lanraria.ukulele.scoring.ScoringManagerDelegate
import com.lanraria.ukulele.scoring.StrummingScoringManager
import com.lanraria.ukulele.services.api.ApiService
import com.lanraria.ukulele.services.audioengine.MicrophoneDelegate
import com.lanraria.ukulele.services.audioengine.MicrophoneService
import com.lanraria.ukulele.services.audioengine.PlayerService
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.database.songScore.SongScore
import com.lanraria.ukulele.services.database.take.Take
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.services.eventanalytics.SpecialAnalyticsEventFunctions
import com.lanraria.ukulele.songModel.SongModel
import com.lanraria.ukulele.strumming.StrumPatternViewAnimator
import com.lanraria.ukulele.ui.PlayPauseButton
import com.lanraria.ukulele.utils.DateFunctions
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.viewModels.DatabaseViewModel
import java.io.File
import java.util.Date
import java.util.UUID
import kotlin.math.roundToInt
import org.json.JSONObject

class PlaySongActivity : AppCompatActivity(), MicrophoneDelegate, ScoringManagerDelegate {

    private val TAG = "PlaySongActivity"

    // Activity variables
    val activeWindowPosition = 140f // Distance of active window from the left wall of strumPatternView
    private lateinit var audioManager: AudioManager
    /**
     * Registered in onCreate and unregistered in onDestroy; it hands a device id to switchDevice.
     */
    private lateinit var onOutputDeviceListener: OutputDeviceCallback
    private lateinit var binding: ActivityPlaySongBinding  // view
    private lateinit var filePath: String
    private lateinit var filename: String
    private lateinit var level: Level
    private lateinit var recordingPath: String
    private lateinit var song: Song
    private lateinit var songModel: SongModel
    private lateinit var strumPatternViewAnimator: StrumPatternViewAnimator
    private lateinit var strummingScoringManager: StrummingScoringManager
    private var chordScoringManager = ChordScoringManager()
    /**
     * Last non-empty chord reached by incTimer and the tick where it began; processAudio scores
     * every frame against this pair until the next chord replaces it.
     */
    private var currentChord = ""
    private var currentChordPosition = 0
    private var midiFilePath = ""
    private var pauseCount = 0
    /**
     * Index of the tick that the next timer callback plays. Values below zero are count-in ticks.
     * The -3 is overwritten by reset() once the strum view has been laid out.
     */
    private var songBeatCursor = -3
    /**
     * Set by getResult; stopRecordingAndUploadTake reads its scoreID, so a take saved before the
     * song finished has a null scoreID.
     */
    private var score: SongScore? = null
    private var take: Take? = null
    private var timer: CustomTimer? = null

    // Services
    lateinit var microphoneService: MicrophoneService
    lateinit var playerService: PlayerService
    lateinit var apiService: ApiService  // api
    lateinit var dbService: DatabaseViewModel
    lateinit var eventAnalyticsService: EventAnalyticsService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlaySongBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The song extra is required, and `!!` throws if it is absent; a missing level falls back
        // to slow practice.
        song = intent.getParcelableExtra(Keys.KEY_SONG)!!
        level = intent.getParcelableExtra(Keys.KEY_LEVEL) ?: Level.PracticeSongSlow

        var songUrl = filesDir.absolutePath + "/mxl/" + song.mxlFileName
        // Both practice levels use PracticeSongModel, and every other level uses PlaySongModel.
        // Both read the same mxl path.
        songModel = when(level) {
            Level.PracticeSongSlow, Level.PracticeSongRegular -> PracticeSongModel(songUrl)
            else -> PlaySongModel(songUrl)
        }

        // Setup the connected device listener
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        val outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
        // The output device with the highest id is taken as the current one and given to the
        // callback as its starting id.
        var outputDevice = outputDevices.maxByOrNull { it.id }!!
        var initialOutputDeviceId = outputDevice.id
        onOutputDeviceListener = OutputDeviceCallback(initialOutputDeviceId, audioManager) {
            switchDevice(it)
        }
        // With a null handler, Android runs the callbacks on the main looper.
        audioManager.registerAudioDeviceCallback(onOutputDeviceListener, null)

        val chordTabManager = ChordTabManager(this)
        binding.chordDiagramSequenceView.chordTabManager = chordTabManager
        binding.chordDiagramSequenceView.chords = songModel.getChordsArray()
        binding.songName.text = song.name
        binding.strumLayout.strumPatternView.measures = songModel.measures
        strumPatternViewAnimator = StrumPatternViewAnimator(
            binding.strumLayout.strumPatternView,
            binding.strumLayout.activeWindowView,
            activeWindowPosition
        )

        binding.resetButton.function = PlayPauseButton.ButtonFunction.RESET
        binding.playPauseButton.function = PlayPauseButton.ButtonFunction.PLAY

        apiService = (application as UkuleleApplication).apiService
        dbService = (application as UkuleleApplication).dbService
        microphoneService = (application as UkuleleApplication).microphoneService
        eventAnalyticsService = (application as UkuleleApplication).eventAnalyticsService
        playerService = (application as UkuleleApplication).playerService

        // The tempo ratio scales timing in the scoring manager; a null ratio means normal speed.
        strummingScoringManager = StrummingScoringManager(songModel, level.getTempoRatio() ?: 1f)
        // These delegates route microphone frames and scoring results back into this activity.
        microphoneService.delegate = this
        chordScoringManager.delegate = this
        strummingScoringManager.delegate = this

        midiFilePath = "$filesDir/midi/${song.midiFileName}"

        binding.playPauseButton.setOnClickListener {
            when (binding.playPauseButton.function) {
                PlayPauseButton.ButtonFunction.PLAY -> {
                    // A cursor still at its reset value means nothing has played since the last
                    // reset, so the tap is a fresh play; any other value is a resume. With a
                    // count-in of 4, the reset value is -5.
                    if (songBeatCursor != -songModel.getInitialCountInNumber() - 1) {
                        eventAnalyticsService.submit(AnalyticsEvent.practiceSongResume(song.songID, song.name, song.artist, level.level, level.title))
                    } else {
                        eventAnalyticsService.submit(AnalyticsEvent.practiceSongPlay(song.songID, song.name, song.artist, level.level, level.title))
                    }
                    play()
                }
                PlayPauseButton.ButtonFunction.PAUSE -> {
                    eventAnalyticsService.submit(AnalyticsEvent.practiceSongPause(song.songID, song.name, song.artist, level.level, level.title))
                    pause()
                }
                else -> {}
            }
        }

        binding.resetButton.setOnClickListener {
            eventAnalyticsService.submit(AnalyticsEvent.practiceSongReset(song.songID, song.name, song.artist, level.level, level.title))
            reset(true)
        }

        recordingPath = cacheDir.absolutePath + "/Take/"

        // Checked only once, when the activity is created.
        lowVolumeToast()
    }

    override fun onStart() {
        super.onStart()
        // The offset below depends on the view's height, which is known only after layout, so the
        // work waits for the first global layout and then detaches itself.
        binding.strumLayout.strumPatternView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // remove the listener to prevent it from being called again
                binding.strumLayout.strumPatternView.viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
                // With spaceFactor 0.5 and height 200, the offset is ((0.5 - 0.18) * 0.5 * 200)
                // rounded, minus 3, which is 29, so the window sits at 169.
                val offsetPosition =
                    (((binding.strumLayout.strumPatternView.spaceFactor - 0.18f) * 0.5f) * binding.strumLayout.strumPatternView.height).roundToInt() - 3
                binding.strumLayout.activeWindowView.translationX =
                    activeWindowPosition + offsetPosition

                // Places the strum pattern at the count-in start without animating.
                reset(false)
            }
        })

        // The result arrives in onRequestPermissionsResult, which then performs the same setup as
        // onResume.
        if (microphoneService.checkAudioPermission(applicationContext) != PackageManager.PERMISSION_GRANTED) {
            microphoneService.requestPermission(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Handle permissions
        if (microphoneService.checkAudioPermission(applicationContext) == PackageManager.PERMISSION_GRANTED) {
            var path = filesDir.absolutePath
            // setup microphone
            microphoneService.setMicrophone(AudioAlgorithms.sampleRate, AudioAlgorithms.hopSize, path)
            playerService.setAudioPlayer(0, 0f, 0, "$filesDir/piano.sf2")
            playerService.setAudioFile(midiFilePath, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        pause()
        // The take is saved and uploaded each time the activity leaves the foreground, whether or
        // not the song finished.
        stopRecordingAndUploadTake()

        if (binding.playPauseButton.function == PlayPauseButton.ButtonFunction.PAUSE) {
            songBeatCursor -= 1
            binding.playPauseButton.function = PlayPauseButton.ButtonFunction.PLAY //force from pause to play
        }
    }

    override fun onStop() {
        super.onStop()
        //Stop player if activity dismissed
        playerService.stop(null)
        microphoneService.stopAudioMetering()
        microphoneService.deleteEngine()
        // Reported on every stop, including the stop that follows finishing and opening
        // ResultActivity.
        eventAnalyticsService.submit(AnalyticsEvent.practiceSongExit(song.songID, song.name, song.artist, level.level, level.title))
    }

    override fun onDestroy() {
        super.onDestroy()
        audioManager.unregisterAudioDeviceCallback(onOutputDeviceListener)
    }

    private fun reset(animation: Boolean) {
        pauseCount = 0
        // With a count-in of 4, the cursor becomes -5. The first timer tick plays nothing and
        // moves to -4, which is the first audible count-in tick.
        songBeatCursor = -songModel.getInitialCountInNumber() - 1
        binding.playPauseButton.isEnabled = true
        binding.resetButton.isEnabled = false
        chordScoringManager.reset()
        strummingScoringManager.reset()

        binding.chordDiagramSequenceView.setChord(0, animation)

        // A reset from the button animates back with a 200 ms interval; the reset after layout
        // jumps straight to the position.
        if (animation) {
            runOnUiThread {
                strumPatternViewAnimator.resetAnimations()
                strumPatternViewAnimator.animationFunction(100f * 2, songBeatCursor = songBeatCursor - 1)
                strumPatternViewAnimator.strumPatternView.resetStrumViews()
            }
        } else {
            runOnUiThread {
                strumPatternViewAnimator.moveStrumPatternView(position = songBeatCursor)
                strumPatternViewAnimator.strumPatternView.resetStrumViews()
            }
        }

        binding.progressBar.progress = 0
    }

    private fun pause() {
        runOnUiThread {
            binding.playPauseButton.function = PlayPauseButton.ButtonFunction.PLAY
            binding.playPauseButton.invalidate()
        }

        timer?.cancel() // cancel timer
        // A tick leaves the cursor one past the tick it handled, so stepping back makes the next
        // play() repeat that tick. For example, pausing after tick 10 leaves the cursor at 11, it
        // drops to 10, and playback resumes by replaying tick 10.
        songBeatCursor -= 1 // so it teach where we are at
        // This count is reported with practiceSongFinished.
        pauseCount += 1

        binding.resetButton.isEnabled = true

        // stop recording user
        microphoneService.stopAudioMetering()

        // stop player from playing
        playerService.stop(null)
    }

    private fun play() {
        runOnUiThread {
            binding.playPauseButton.function = PlayPauseButton.ButtonFunction.PAUSE
            binding.playPauseButton.invalidate()
            binding.resetButton.isEnabled = false
        }

        // milliseconds per quarter note
        val millisecondsPerQuarterNote = 60000f / (songModel.tempo * (level.getTempoRatio() ?: 1f))

        // time interval for every tick
        val timeInterval = millisecondsPerQuarterNote / songModel.divisions

        // start recording user
        microphoneService.startAudioMetering()
        // The path must be set before startRecording for the take to land in the cache Take
        // folder.
        microphoneService.setRecordingPath(recordingPath)
        microphoneService.startRecording()

        // The strum scorer starts from the same cursor the timer will advance.
        strummingScoringManager.start(songBeatCursor)

        // start timer
        timer?.cancel()
        // The period is milliseconds per tick. Tempo 100 at ratio 0.5
        // gives 1200 ms per quarter note, and 4 divisions give 300 ms. toLong drops any fraction.
        timer = CustomTimer(0, timeInterval.toLong()) {
            // Playback is restarted on each audible tick at that tick's offset into the MIDI file.
            // With a count-in of 4, tempo 100, 4 divisions and a cursor of 0, startSec = 4 * 0.15
            // = 0.6 s. The tempo ratio is passed separately to the player.
            if (songBeatCursor >= -songModel.getInitialCountInNumber())
            {
                var startSec = (songModel.getInitialCountInNumber() + songBeatCursor) * (60.0 / (songModel.tempo * songModel.divisions))
                playerService.play(startSec, level.getTempoRatio() ?: 1f, 0, 0)
            }

            // Past the last beat the timer only stops. At exactly the last beat, incTimer runs and
            // calls getResult.
            if (songBeatCursor > songModel.getBeatCount()) {
                timer?.cancel()
            } else {
                incTimer(timeInterval = timeInterval)
            }
        }
    }

    private fun incTimer(timeInterval: Float, ignoreFirstBeat: Boolean = false) {

        // At or beyond the last beat, the timer stops, results are taken once and the cursor is
        // not advanced.
        if (songBeatCursor >= songModel.getBeatCount()) {
            timer?.cancel()
            getResult()
            return
        }

        // The chord one tick ahead starts its diagram transition early, over a third of the
        // interval. During the count-in, the diagram stays on the first chord.
        var chord = songModel.getChord(songBeatCursor + 1)
        if (chord.length > 0)
        {
            if (songBeatCursor < 0)
                binding.chordDiagramSequenceView.setChord(0, true, timeInterval.toLong(), ratio = 0.33f)
            else
                binding.chordDiagramSequenceView.setChord(songBeatCursor + 1, true, timeInterval.toLong(), ratio = 0.33f)
        }

        // animate moving of the strum pattern view
        runOnUiThread {
            strumPatternViewAnimator.animationFunction(
                timeInterval = timeInterval,
                songBeatCursor = songBeatCursor,
                animationDurationRatio = 0.33f
            )
        }

        // With 8 measures of 16 ticks (128 ticks in total) and a cursor of 63, progress is 100 *
        // 64 / 128 = 50.
        binding.progressBar.progress =
            ((100 * (songBeatCursor + 1).toFloat()) / (songModel.measures.size * songModel.ticksPerMeasure)).toInt()

        //eg: I want to receive song completion at the 25, 50, 75 percent and once the song is finished.
        when (songBeatCursor) {
            (songModel.measures.size * songModel.ticksPerMeasure) / 4 -> {
                // 25 percent
                eventAnalyticsService.submit(AnalyticsEvent.practiceSongCompletion(song.songID, song.name, song.artist, level.level, level.title, 25))
            }
            (songModel.measures.size * songModel.ticksPerMeasure) / 2 -> {
                // 50 percent
                eventAnalyticsService.submit(AnalyticsEvent.practiceSongCompletion(song.songID, song.name, song.artist, level.level, level.title, 50))
            }
            (songModel.measures.size * songModel.ticksPerMeasure * 3) / 4 -> {
                // 75 percent
                eventAnalyticsService.submit(AnalyticsEvent.practiceSongCompletion(song.songID, song.name, song.artist, level.level, level.title, 75))
            }
        }

        // Ticks with an empty chord string keep the previous chord, so scoring continues against
        // the held chord.
        chord = songModel.getChord(songBeatCursor)
        if (chord.length > 0)
        {
            currentChord = chord
            currentChordPosition = songBeatCursor
        }

        // Advanced last, so every step above used the tick that was just played.
        songBeatCursor += 1
    }

    override fun processAudio(chroma: FloatArray, power: Float, isOverlapperFull: Boolean, cancellationConstant: Float) {

        // Count-in frames and frames after the song are not scored.
        if (songBeatCursor < 0 || songBeatCursor > songModel.getBeatCount()) return

        // The constant from the microphone service is stored in AudioAlgorithms before the chroma
        // helpers run.
        AudioAlgorithms.cancellationConstant = cancellationConstant

        val chromaPower = AudioAlgorithms.getChromaPower(chroma)
        val normalizedChroma = AudioAlgorithms.normalizeChroma(chroma)

        strummingScoringManager.detectStrum(power = chromaPower)

        // Each frame is scored against the chord currently held, tagged with the tick where that
        // chord began.
        chordScoringManager.recognizeChord(currentChord, currentChordPosition, normalizedChroma, chromaPower)
    }

    override fun chordCorrect(position: Int) {
        // The scoring callbacks change views, so their work is posted to the UI thread.
        runOnUiThread {
            binding.chordDiagramSequenceView.setChordToCorrect(position)
            strumPatternViewAnimator.strumPatternView.setChordToCorrect(position)
        }
    }

    override fun rhythmCorrect(position: Int) {
        runOnUiThread {
            strumPatternViewAnimator.strumPatternView.setBeatToCorrect(position)
        }
    }

    override fun rhythmLateOrEarly(position: Int, delay: Double) {
        runOnUiThread {
            strumPatternViewAnimator.strumPatternView.setStrokeOverlay(position, delay)
        }
    }

    fun getResult() {

      // obtain chord result
        val chordScore = chordScoringManager.getScore()

      // obtain strumming score
        val strummingScore = strummingScoringManager.getScore()

        // The total is the plain mean, so a chord score of 0.8 and a strum score of 0.6 give 0.7.
        val score = (chordScore + strummingScore) / 2
        Log.i(TAG, "chord: $chordScore, rythm: $strummingScore, total: $score")

        var body = JSONObject()
        var scoreObj = JSONObject()
        scoreObj.put("total", score)

        var chordScoreObj = JSONObject()
        chordScoreObj.put("total", chordScore)
        // Each chord's value is second / first, for example 3 / 4 = 0.75, and 0 when first is 0 to
        // avoid dividing by zero.
        chordScoreObj.put("everyChord", JSONObject(chordScoringManager.chordScore.mapValues { if (it.value.first != 0f) it.value.second / it.value.first else 0f }))
        scoreObj.put("chordScore", chordScoreObj)

        var strumObj = JSONObject()
        strumObj.put("total", strummingScore)
        strumObj.put("everyPattern", "")
        scoreObj.put("rhythmScore", strumObj)

      // put together results in body object
        body.put("score", scoreObj)

      // Add to local DB
        // generate scoreID
        var scoreID = UUID.randomUUID().toString()
        var nowIsoTime = DateFunctions.formatDateISO8601(Date())
        // Kept in the field so the take saved in onPause can reference this score.
        this.score = SongScore(
            scoreID = scoreID,
            songID = song.songID,
            level = level.level,
            score = score,
            details = "",
            createdDate = nowIsoTime
        )
        dbService.songScoreVmHelper.insert(this.score!!)

        eventAnalyticsService.submit(AnalyticsEvent.practiceSongFinished(song.songID, song.name, song.artist, level.level, level.title, pauseCount))
        // Scores are scaled to percentages and truncated, so 0.857 becomes 85.
        eventAnalyticsService.submit(AnalyticsEvent.practiceSongScore(song.songID, song.name, song.artist, level.level, level.title, (score * 100).toInt(), (chordScore * 100).toInt(), (strummingScore * 100).toInt()))

        // This is the only place getResult leads, so a finished song always ends in
        // ResultActivity.
        openResultActivity(body)
    }

    fun openResultActivity(result: JSONObject) {
        val intent = Intent(this, ResultActivity::class.java)

        // The score travels as a JSON string, together with the song and level, so ResultActivity
        // can show or replay them.
        intent.putExtra("result", result.toString())
        intent.putExtra(Keys.KEY_SONG, song)
        intent.putExtra(Keys.KEY_LEVEL, level)
        startActivity(intent)

        //Remove Recording activity from the stack
        finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == Keys.PERMISSION_RECORD_AUDIO) {
            // The setup here mirrors onResume, so access granted from the prompt takes effect
            // without waiting for another resume.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                var path = filesDir.absolutePath
                // setup microphone
                microphoneService.setMicrophone(AudioAlgorithms.sampleRate, AudioAlgorithms.hopSize, path)
                playerService.setAudioPlayer(0, 0f, 0, "$filesDir/piano.sf2")
                playerService.setAudioFile(midiFilePath, 0)
            }
        }
    }

    private fun stopRecordingAndUploadTake() {
        // The returned path's last segment becomes the take's file name.
        filePath = microphoneService.stopRecording()
        filename = filePath.substringAfterLast("/")

        // The take is marked as uploaded only when the path yielded no file name.
        take = Take(
            takeID = UUID.randomUUID().toString(),
            songID = song.songID,
            scoreID = score?.scoreID,
            mode = level.name,
            fileName = filename,
            uploaded = filename.isEmpty(),
            tempo = songModel.tempo,
            createDate = DateFunctions.formatDateISO8601(Date())
        )

        dbService.takeVmHelper.insert(take!!)

        // upload recording if it was saved
        val file = File(filePath)
        // An upload is attempted only for a recording file that exists on disk. The database row
        // is inserted either way.
        if (file.exists()) {
            apiService.uploadTakeInBackground(take!!.takeID, file, take!!.tempo, take!!.songID)
        }

        /** Analytics **/

        if (level == Level.MasterSong) {

            val songMap: MutableMap<Song, List<Pair<Take, SongScore?>>> = mutableMapOf()

            for (song in dbService.songVmHelper.allSongsNotLive()) {

                val pairs = mutableListOf<Pair<Take, SongScore?>>()

                for (take in dbService.takeVmHelper.allSongTakes(song.songID)) {
                    val songScore = dbService.songScoreVmHelper.get(take.scoreID ?: "")
                    pairs.add(Pair(take, songScore))
                }
                songMap[song] = pairs
            }

            val finishedSong = SpecialAnalyticsEventFunctions.finishedSong(songMap)
            val nonEmptySongs =
                SpecialAnalyticsEventFunctions.countOfNonEmptySongs(songMap.keys.toList())

            // Only the first matching branch fires. With 3 non-empty songs and 3 finished songs,
            // finishedAllSongs is sent, but if that count were 2, finishedSecondSong would win
            // instead.
            if (finishedSong == 1) {
                eventAnalyticsService.submit(AnalyticsEvent.finishedFirstSong)
            } else if (finishedSong == 2) {
                eventAnalyticsService.submit(AnalyticsEvent.finishedSecondSong)
            } else if (finishedSong == 5) {
                eventAnalyticsService.submit(AnalyticsEvent.finished5songs)
            } else if (finishedSong == nonEmptySongs) {
                eventAnalyticsService.submit(AnalyticsEvent.finishedAllSongs)
            }

            // The running count is sent on every MasterSong exit, whether or not a milestone
            // fired.
            eventAnalyticsService.submit(AnalyticsEvent.finishedNumberOfSongs(finishedSong))
        }
    }

    //
    /** Code here handles changing output device */
    //

    private fun switchDevice(deviceId: Int?) {
        // Timing, playback and the microphone engine are all torn down before being rebuilt for
        // the new device id.
        timer?.cancel()
        playerService.stop(null)
        microphoneService.stopAudioMetering()
        microphoneService.deleteEngine()

        // Restart microphone and player
        var path = filesDir.absolutePath
        // setup microphone
        microphoneService.setMicrophone(AudioAlgorithms.sampleRate, AudioAlgorithms.hopSize, path)
        playerService.setAudioPlayer(0, 0f, 0, "$filesDir/piano.sf2", deviceId)
        playerService.setAudioFile(midiFilePath, 0)

        // Playback resumes only if the song was playing. The cursor is not stepped back here, so
        // play() continues from the next tick.
        if (binding.playPauseButton.function == PlayPauseButton.ButtonFunction.PAUSE) {
            play()
        }
    }

    private fun lowVolumeToast() {
        val audioManager =
            getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val streamType = AudioManager.STREAM_MUSIC
        val volume = audioManager.getStreamVolume(streamType).toFloat()
        val maxVolume = audioManager.getStreamMaxVolume(streamType).toFloat()
        // Volume is read as a fraction of the maximum, so 3 of 15 gives 0.2, which triggers the
        // warning.
        val loudness = volume / maxVolume
        if (loudness <= 0.2) {
            val toastMessage = getString(R.string.low_volume)
            Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show()
        }
    }
}
