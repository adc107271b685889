/*
 * Shows the five practice levels for one song, which arrives as a parcelable intent extra, and
 * opens the screen for whichever level the user taps. onCreate takes its services from the
 * application, builds the list adapter and the click handlers, and sends return-to-app analytics.
 * Each onResume reads every stored take for the song, keeps the best score per level, works out
 * the current level and passes both to the adapter. A tap is then limited by the unlock rule and
 * by a debounce flag, may record a song view, and starts the chord practice, first-time tuning or
 * song play screen.
 */
package com.lanraria.ukulele.level

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.databinding.ActivityLevelViewBinding
import com.lanraria.ukulele.firstTimeTuningDialog.FirstTimeTuningActivity
import com.lanraria.ukulele.playSong.PlaySongActivity
import com.lanraria.ukulele.practiceChords.PracticeChordsActivity
import com.lanraria.ukulele.services.api.ApiService
import com.lanraria.ukulele.services.billing.MonetizationService
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.database.songScore.SongScore
import com.lanraria.ukulele.services.database.songView.SongView
import com.lanraria.ukulele.services.database.take.Take
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.services.eventanalytics.SpecialAnalyticsEventFunctions
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.services.remoteconfig.ConfigService
import com.lanraria.ukulele.tuner.TunerActivity
import com.lanraria.ukulele.utils.DateFunctions
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.viewModels.DatabaseViewModel
import java.util.Date
import java.util.UUID

class LevelActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLevelViewBinding
    lateinit var listView: ListView

    lateinit var dbService: DatabaseViewModel
    lateinit var apiService: ApiService
    lateinit var eventAnalyticsService: EventAnalyticsService
    lateinit var configService: ConfigService
    lateinit var sharedPref: SharedPreferences
    lateinit var monetizationService: MonetizationService

    private lateinit var adapter: LevelAdapter
    lateinit var song: Song

    /**
     * The order matters: scores are built in this order, so score index i belongs to levels[i],
     * and getCurrentLevel returns by index.
     */
    val levels = listOf(Level.PracticeChords, Level.PracticeSongSlow, Level.PracticeSongRegular, Level.MasterSongSlow, Level.MasterSong)
    var currentLevel = Level.levels[0]

    /**
     * One best score per level, all zero until onResume fills them from the database.
     */
    private var scores = List(levels.size) { 0F }
    /**
     * When true, levels after the current one cannot be opened.
     */
    var unlockable = true
    /**
     * Set on the first accepted tap and cleared only in onResume, so repeated taps cannot start a
     * second screen.
     */
    private var debounceClick = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLevelViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        dbService = (application as UkuleleApplication).dbService
        apiService = (application as UkuleleApplication).apiService
        eventAnalyticsService = (application as UkuleleApplication).eventAnalyticsService
        configService = (application as UkuleleApplication).configService
        sharedPref = (application as UkuleleApplication).sharedPreferences
        monetizationService = (application as UkuleleApplication).monetizationService

        // The remote value goes through toString().toBoolean(), so anything other than "true" in
        // any letter case turns locking off.
        unlockable = configService.getCohortValue(ConfigParam.unlockableLevels).toString().toBoolean()

        listView = binding.levelListView

        // Throws if the starting intent has no song extra.
        song = intent.getParcelableExtra(Keys.KEY_SONG)!!

        binding.songTitleTextView.text = song.name

        adapter = LevelAdapter(this, levels, unlockable)
        listView.setOnItemClickListener { _, _, position, _ ->
            val level = adapter.getItemAtPosition(position)
            // A locked tap returns before the debounce flag is set, so it blocks nothing that
            // follows.
            if (currentLevel < level && unlockable) {
                return@setOnItemClickListener
            }
            if (!debounceClick) {
                debounceClick = true
                // A song view is stored and uploaded only for subscribers, but the level opens
                // either way.
                if (monetizationService.isValidSubscription()) {
                    uploadSongView()
                }
                openActivity(level)
            }
        }
        listView.adapter = adapter

        binding.tunerButton.setOnClickListener{
            startActivity(Intent(this, TunerActivity::class.java))
            eventAnalyticsService.submit(AnalyticsEvent.tunerStarted("normal"))
        }
        returnedToApp()
    }

    override fun onResume(){
        super.onResume()
        debounceClick = false

        // The preference defaults to true, so on a fresh install the tuner button stays hidden
        // until first-time tuning clears the flag.
        binding.tunerButton.visibility = if (sharedPref.getBoolean(
                Keys.KEY_NOT_TUNED_FIRST_TIME, true)) View.INVISIBLE else View.VISIBLE

        // scores after practice session
        scores = getScores(song)

        // current level
        currentLevel = getCurrentLevel(scores, levels)

        adapter.updateLevels(scores, currentLevel)
    }

    /**
     * Returns the level after the last one that reached the first star, capped at the last level.
     */
    fun getCurrentLevel(scores: List<Float>, levels: List<Level>): Level {
        // Takes the highest index whose score reaches FIRST_STAR, even if an earlier level never
        // did. For example, if only indices 0 and 3 reach it, the result is 3, and index 4
        // (MasterSong) becomes current. If none reach it, the result is -1, which gives
        // PracticeChords.
        val currentLevelIndex = scores
            .withIndex()
            .filter{(_, score) -> score >= Keys.FIRST_STAR }
            .maxByOrNull { it.index }
            ?.index ?: -1
        val newLevelIndex = currentLevelIndex + 1
        // If the last level has a star, index 5 is past the end, so the last level is returned
        // instead.
        if (newLevelIndex > levels.size - 1) {
            return levels[levels.size - 1]
        }
        return levels[newLevelIndex]
    }

    /**
     * Returns the best take score of the song for each level.
     */
    fun getScores(song: Song): List<Float> {
        // loop through levels for this song
        // loop through takes for this level
        // getScore(take)
        // get max
        // take the array of maxes for the song

        val scores = mutableListOf<Float>()
        // all takes for this song
        val takes = dbService.takeVmHelper.allSongTakes(song.songID)
        for (level in levels) {
            // Takes are matched to a level by comparing the stored mode string with the level
            // name.
            val levelTakes = takes.filter { it.mode == level.name }
            // A take without a score counts as 0, and a level with no takes also gives 0. getScore
            // runs again on the winning take to read its value.
            val maxScore = levelTakes.maxByOrNull { getScore(it)?.score ?: 0F }?.let {
                getScore(it)?.score ?: 0F
            } ?: 0F
            scores.add(maxScore)
        }

        return scores
    }

    // opens the screen for the chosen level
    private fun openActivity(level: Level) {
        var intent: Intent
        val analyticsEvent: AnalyticsEvent

        // first time tuning needed bool from shared preferences
        val firstTimeTuning = sharedPref.getBoolean(Keys.KEY_NOT_TUNED_FIRST_TIME, true)

        // The first chord practice goes to first-time tuning instead, and it is logged as a tuner
        // start, not a level choice.
        if (level == Level.PracticeChords && firstTimeTuning) {
            // tuner needed
            intent = Intent(this, FirstTimeTuningActivity::class.java)
            analyticsEvent = AnalyticsEvent.tunerStarted("firstTime")
        } else if (level == Level.PracticeChords) {
            // practice chords needed
            intent = Intent(this, PracticeChordsActivity::class.java)
            analyticsEvent = AnalyticsEvent.selectSongLevel(song.songID, song.name, song.artist, song.level, level.name)
        } else {
            // level session
            intent = Intent(this, PlaySongActivity::class.java)
            // Only the song play screen is told which level to run, since it serves all four song
            // levels.
            intent.putExtra(Keys.KEY_LEVEL, level)
            analyticsEvent = AnalyticsEvent.selectSongLevel(song.songID, song.name, song.artist, song.level, level.name)
        }

        // The event is sent before the screen starts, whichever branch was taken.
        eventAnalyticsService.submit(analyticsEvent)

        // set song in intent
        intent.putExtra(Keys.KEY_SONG, song)

        startActivity(intent)
    }

    fun returnedToApp(){
        // The callback reports whether the user returned, plus the day counts used for return and
        // absence events.
        SpecialAnalyticsEventFunctions.returnedToApp(sharedPref, Date()){ returned, returnDay, leftDay ->
            if (returned) {
                // return events on selected days and weeks
                when (returnDay) {
                    1 -> eventAnalyticsService.submit(AnalyticsEvent.returnedDay1)
                    2 -> eventAnalyticsService.submit(AnalyticsEvent.returnedDay2)
                    // The ranges overlap at 14, and the first matching branch wins, so day 14
                    // counts as week 1. Days 3, 4 and 6, and days after 21, send no event from
                    // this block.
                    5 -> eventAnalyticsService.submit(AnalyticsEvent.returnedDay5)
                    in 7..14 -> eventAnalyticsService.submit(AnalyticsEvent.returnedWeek1)
                    in 14..21 -> eventAnalyticsService.submit(AnalyticsEvent.returnedWeek2)
                }

                // returnedOn(day)
                if (returnDay > 0) eventAnalyticsService.submit(AnalyticsEvent.returnedOn(returnDay))

                // Time user left
                when (leftDay) {
                    1 -> eventAnalyticsService.submit(AnalyticsEvent.leftAfter1)
                    2 -> eventAnalyticsService.submit(AnalyticsEvent.leftAfter2)
                    5 -> eventAnalyticsService.submit(AnalyticsEvent.leftAfter5)
                    7 -> eventAnalyticsService.submit(AnalyticsEvent.leftAfter7)
                }

                // leftAfter(Day)
                if (leftDay > 0) eventAnalyticsService.submit(AnalyticsEvent.leftAfter(leftDay))
            }
        }
    }

    /**
     * The row is inserted with uploaded false before the network call. The callback then writes
     * back whether the upload succeeded, so failed uploads stay marked in the database.
     */
    private fun uploadSongView(){
        //song view database entry
        val timeStamp = DateFunctions.formatDateISO8601(Date(), "yyyy-MM-dd HH:mm:ss")
        val songViewId = UUID.randomUUID().toString()
        val newSongView = SongView(songViewId, song.songID, false, timeStamp)
        dbService.songViewsVmHelper.insert(newSongView)
        apiService.uploadSongView(song.songID, timeStamp) { success ->
            newSongView.uploaded = success
            dbService.songViewsVmHelper.update(newSongView)
        }
    }

    private fun getScore(take: Take): SongScore? {
        // A take with no score ID gives null, which getScores treats as a zero score.
        return if (take.scoreID == null) null else dbService.songScoreVmHelper.get(take.scoreID!!)
    }
}
