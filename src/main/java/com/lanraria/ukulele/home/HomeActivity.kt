/*
 * Runs the home screen's song list. onCreate pulls shared services from the application object,
 * reads cohort config values that control locking and the paywall, loads and filters the songs,
 * and starts uploads of pending takes and song views. Each resume rebuilds the list: it
 * interleaves difficulty headers with the songs, gives each song a state based on the furthest
 * recorded take, and refreshes the subscription badge. A song click opens LevelActivity or
 * MonetizationActivity, and a RESULT_OK from the paywall starts receipt validation, which redraws
 * the badge and the list. Every other method reads lateinit fields that onCreate sets, so onCreate
 * must run first.
 */
package com.lanraria.ukulele.home

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.databinding.ActivityHomeViewBinding
import com.lanraria.ukulele.level.Level
import com.lanraria.ukulele.level.LevelActivity
import com.lanraria.ukulele.localRemoteConfig.LocalRemoteConfigActivity
import com.lanraria.ukulele.managers.UserInformation
import com.lanraria.ukulele.monitization.MonetizationActivity
import com.lanraria.ukulele.services.api.ApiService
import com.lanraria.ukulele.services.billing.MonetizationService
import com.lanraria.ukulele.services.billing.PlayStoreSubscriptionService
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.database.songScore.SongScore
import com.lanraria.ukulele.services.database.take.Take
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.services.remoteconfig.ConfigParam
import com.lanraria.ukulele.services.remoteconfig.ConfigService
import com.lanraria.ukulele.ui.SubscriptionState
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.viewModels.DatabaseViewModel
import org.json.JSONObject

class HomeActivity : AppCompatActivity(), SongClickListener {
    private lateinit var binding: ActivityHomeViewBinding
    lateinit var eventAnalyticsService: EventAnalyticsService
    lateinit var configService: ConfigService
    lateinit var sharedPreferences: SharedPreferences
    lateinit var dbService: DatabaseViewModel
    lateinit var apiService: ApiService
    lateinit var billingService: PlayStoreSubscriptionService
    lateinit var monetizationService: MonetizationService
    lateinit var deviceUUID: String
    /**
     * Set by the first song click so repeated taps launch only one screen. It is cleared in
     * onResume or when a locked song is ignored, so after a paywall launch it stays set until the
     * user returns.
     */
    private var debounceClick: Boolean = false

    val TAG = "HomeViewActivity"
    private lateinit var adapter: RecyclerAdapter
    val REQUEST_CODE: Int = 1
    private lateinit var sortedSongs: List<Song>
    private lateinit var allSongs: List<Song>
    /**
     * True while a receipt check is running. It blocks overlapping checks and stops the badge from
     * reopening the paywall during a check.
     */
    var validatingReceipt = false
    var unlockable = true
    var monetizationMode = "none"
    var levelsToUnlock = 3
    var paywallSongId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        eventAnalyticsService = (application as UkuleleApplication).eventAnalyticsService
        configService = (application as UkuleleApplication).configService
        sharedPreferences = (application as UkuleleApplication).sharedPreferences
        dbService = (application as UkuleleApplication).dbService
        apiService = (application as UkuleleApplication).apiService
        billingService = (application as UkuleleApplication).billingService
        monetizationService = (application as UkuleleApplication).monetizationService
        deviceUUID = (application as UkuleleApplication).deviceUUID


        // remote config values
        unlockable = configService.getCohortValue(ConfigParam.unlockableSongs).toString().toBoolean()
        // A missing monetization mode reads as "none", which hides the badge, skips every paywall
        // check and filters out empty songs.
        monetizationMode = (configService.getCohortValue(ConfigParam.monetizationMode) ?: "none").toString()
        levelsToUnlock = configService.getCohortValue(ConfigParam.levelsToUnlock).toString().toInt()
        // A missing paywall song id becomes an empty string, which makes afterPaywallSong return
        // false for every song.
        paywallSongId = (configService.getCohortValue(ConfigParam.paywallSongId) ?: "") as String

        // qaing
        if (configService.getBoolValue(ConfigParam.qaable))
            binding.qaButton.visibility = View.VISIBLE


        // recycler view
        val recyclerView = binding.recyclerView
        adapter = RecyclerAdapter(this)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)

        // The unfiltered list is kept so afterPaywallSong can find the paywall song even when
        // getSongs removes it from the display.
        allSongs = dbService.songVmHelper.allSongsNotLive()

        // data reset
        binding.resetButton.visibility =
            if (configService.getBoolValue(ConfigParam.resetable)) View.VISIBLE else View.GONE

        // badge
        binding.subscriptionBadge.visibility =
            if (monetizationMode == "none") View.GONE else View.VISIBLE
        // When subscribed, a tap toggles the badge's slide that shows the expiration date.
        // Otherwise it opens the paywall unless a receipt check is already running.
        binding.subscriptionBadge.setOnClickListener {
            if (monetizationService.isValidSubscription())
                binding.subscriptionBadge.slideAnimation(monetizationService.expirationDate)
            else if (!validatingReceipt) {
                startMonetizationActivity()
            }
        }

        // data reset, keeping the device id and token
        binding.resetButton.setOnClickListener() {
            // The device id and token are read before both stores are wiped and written back
            // afterwards. Clearing the preferences first would lose them.
            val deviceUUID = UserInformation.getDeviceUUID(sharedPreferences)
            val token = UserInformation.getToken(sharedPreferences)
            dbService.database.clearAllTables()
            sharedPreferences.edit().clear().apply()
            UserInformation.setDeviceUUID(sharedPreferences, deviceUUID)
            UserInformation.setToken(sharedPreferences, token)

        }

        apiService.uploadNotUploadedTakes()
        apiService.uploadNotUploadedSongViews()
        // The song set is fixed here at creation, while onResume recomputes only the headers and
        // states from it.
        sortedSongs = getSongs(allSongs)
    }

    override fun onResume() {
        super.onResume()
        debounceClick = false

        // States are rebuilt on every resume so that takes recorded in LevelActivity move the
        // current song forward.
        adapter.setSongData(addHeaders(sortedSongs), setSongStates(sortedSongs, getCurrentProgress(sortedSongs)))
        binding.subscriptionBadge.changeState(if (monetizationService.isValidSubscription()) SubscriptionState.SUBSCRIBED else SubscriptionState.NOT_SUBSCRIBED)
    }

    override fun onPause() {
        super.onPause()
        // Calling slideAnimation on an expanded badge collapses it, so the badge is not left open
        // when the screen is paused.
        if (binding.subscriptionBadge.expanded)
            binding.subscriptionBadge.slideAnimation(monetizationService.expirationDate)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_CODE -> {
                if (resultCode == RESULT_OK) {
                    // Only a paywall result of RESULT_OK triggers a receipt check.
                    validateReceipt()
                }
            }
        }
    }

    fun validateReceipt() {
        if (validatingReceipt) return

        validatingReceipt = true
        // The callback clears the flag and redraws the badge and the song states, because a valid
        // receipt changes every song to UNLOCKED_ALL.
        monetizationService.validateReceipt(this@HomeActivity) { valid ->
            validatingReceipt = false
            binding.subscriptionBadge.changeState(if (valid) SubscriptionState.SUBSCRIBED else SubscriptionState.NOT_SUBSCRIBED)
            adapter.setSongData(addHeaders(sortedSongs), setSongStates(sortedSongs, getCurrentProgress(sortedSongs)))
        }

    }

    /**
     * The difficultyGroup JSON must map each header name from easy onward to an array whose first
     * int is that group's minimum level. As sorted songs are walked, the current header is
     * inserted once a song reaches its minimum, and the next header by ordinal becomes current.
     * With thresholds easy 1 and next 5, levels 1, 2, 5 give Popular, first, easy, 1, 2, next, 5.
     * A song that passes two thresholds gets only one header, and the second header comes before
     * the next song.
     */
    fun addHeaders(songList: List<Song>): List<Any> {
        var currentHeaderLevel: HeaderLevel? = HeaderLevel.easy

        val difficultyGroup = configService.getJsonValue(ConfigParam.difficultyGroup).toString()
        val difficultyGroupJSON = JSONObject(difficultyGroup)
        val rearrangedList: MutableList<Any> = mutableListOf()

        // Add the leading header items
        rearrangedList.add(Header(title = "Popular Songs", type = 1))
        rearrangedList.add(Header(title = HeaderLevel.first.title, type = 2))
        // Iterate through the songs list and add headers only when necessary
        songList.forEach { song ->
            if (currentHeaderLevel != null) { // This is the changing of headers
                if (song.level >= difficultyGroupJSON.getJSONArray(currentHeaderLevel!!.name).getInt(0)) {
                    rearrangedList.add(Header(title = currentHeaderLevel!!.title, type = 2))
                    currentHeaderLevel = nextLevel(currentHeaderLevel!!)
                }
            }

            rearrangedList.add(song)
        }

        return rearrangedList
    }

    /**
     * The paywall applies only when monetization is on, there is no valid subscription, and the
     * song is at or past the paywall song's level. Premium or locked songs open the paywall
     * without a song, and other songs pass themselves to it.
     */
    override fun onSongClicked(song: Song, state: SongClickListener.State) {
        if (!debounceClick) {
            debounceClick = true

            if (monetizationMode != "none" && !monetizationService.isValidSubscription() && afterPaywallSong(song)) {
                if (song.isPremium) {
                    startMonetizationActivity()
                    return
                } else if (state == SongClickListener.State.LOCKED) {
                    startMonetizationActivity()
                    return
                } else {
                    startMonetizationActivity(song)
                    return
                }
            }

            // A locked song outside the paywall does nothing except re-arm clicks.
            if (state != SongClickListener.State.LOCKED) {
                val intent = Intent(this, LevelActivity::class.java)
                intent.putExtra(Keys.KEY_SONG, song)
                eventAnalyticsService.submit(
                    AnalyticsEvent.homeSelectSong(
                        song.songID, song.name, song.artist, false
                    )
                )
                startActivity(intent)
            } else
                debounceClick = false
        }
    }

    /**
     * Songs are compared by level, so a song at the same level as the paywall song also counts as
     * after it. An unknown paywall id returns false.
     */
    fun afterPaywallSong(song: Song): Boolean {
        if (paywallSongId.isNotEmpty()) {
            val pwSong = allSongs.firstOrNull({ it.songID == paywallSongId })
            return pwSong != null && song.level >= pwSong.level
        }

        return false
    }

    /**
     * Returns null after the last HeaderLevel, which stops any further header insertion.
     */
    fun nextLevel(currentHeader: HeaderLevel): HeaderLevel? {
        return if ((currentHeader.ordinal + 1) < HeaderLevel.values().size) HeaderLevel.values()[currentHeader.ordinal + 1] else null
    }

    /**
     * Takes are sorted ascending by song level, then by Level, then by score, so the last take is
     * the furthest one. With no takes, progress is 1. Example with levelsToUnlock 3 and the
     * furthest take on a level-4 song: Level.level 3 with a score at or above SCORE_THRESHOLD
     * gives 5, a lower score gives 4, and Level.level 4 gives 5 whatever the score.
     */
    fun getCurrentProgress(songs: List<Song>): Int {

        // the furthest take: by song level, then by mode, then by score
        val take: Take? = dbService.takeVmHelper.allTakes().sortedWith(
            compareBy(
                { getSong(it).level },
                {
                    // A take whose mode matches no Level is ranked as PracticeChords.
                    Level.levels.firstOrNull { level -> level.name == it.mode } ?: Level.PracticeChords
                },
                { getScore(it)?.score ?: 0f }
            )
        ).lastOrNull()

        if (take != null) {
            val score = getScore(take)
            val scoreValue = if (score == null) 0f else score.score
            val levelNumber =
                (Level.levels.firstOrNull({ it.name == take.mode }) ?: Level.PracticeChords).level
            val songLevel = getSong(take).level

            return if ((scoreValue >= Keys.SCORE_THRESHOLD && levelNumber == levelsToUnlock) || levelNumber > levelsToUnlock)
                songLevel + 1
            else
                songLevel
        }
        else {
            return 1
        }


    }

    /**
     * If locking is off or the user is subscribed, every song becomes UNLOCKED_ALL. Otherwise,
     * with progress 5, a level-3 song is UNLOCKED, or FINISHED if a MasterSong take scores
     * strictly above the threshold. A level-5 song is CURRENT and a level-6 song is LOCKED.
     */
    fun setSongStates(songs: List<Song>, currentProgress: Int): Map<Song, SongClickListener.State> {

        val states: MutableMap<Song, SongClickListener.State> = mutableMapOf()
        songs.forEach {
            if (!unlockable || monetizationService.isValidSubscription())
                states[it] = SongClickListener.State.UNLOCKED_ALL
            else {
                if (it.level < currentProgress)
                    states[it] =
                        if (getTakes(it).any { it.mode == Level.MasterSong.name && (getScore(it)?.score
                                ?: 0f) > Keys.SCORE_THRESHOLD }
                        ) SongClickListener.State.FINISHED else SongClickListener.State.UNLOCKED
                else if (it.level == currentProgress)
                    states[it] = SongClickListener.State.CURRENT
                else
                    states[it] = SongClickListener.State.LOCKED
            }

        }

        return states
    }

    /**
     * Uses REQUEST_CODE so that onActivityResult can start receipt validation when the paywall
     * returns.
     */
    fun startMonetizationActivity(song: Song? = null) {
        val intent = Intent(this, MonetizationActivity::class.java)
        if (song != null)
            intent.putExtra(Keys.KEY_SONG, song)
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Keeps non-empty songs that have both an mxl and a midi file name, and keeps empty songs only
     * while monetization is on. The level sort is what addHeaders needs for its threshold walk.
     */
    fun getSongs(songs: List<Song>): List<Song> {
        return songs.filter {
            (!it.empty && !it.mxlFileName.isNullOrEmpty() && !it.midiFileName.isNullOrEmpty())
                    || (it.empty && monetizationMode != "none")
        }.sortedBy { it.level }
    }

    private fun getTakes(song: Song): List<Take> {
        return dbService.takeVmHelper.allSongTakes(song.songID)
    }

    private fun getScore(take: Take): SongScore? {
        val scoreID = take.scoreID
        // A take without a score id yields null, and callers treat that as a score of 0.
        return if (scoreID == null) null else dbService.songScoreVmHelper.get(scoreID)
    }

    private fun getSong(take: Take): Song {
        return dbService.songVmHelper.get(take.songID)!!
    }

    /**
     * The QA button that calls this is shown only when the qaable flag is set.
     */
    fun qaButtonClicked(view: View) {
        startActivity(Intent(this, LocalRemoteConfigActivity::class.java))
    }
}
