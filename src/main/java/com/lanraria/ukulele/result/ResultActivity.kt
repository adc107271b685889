/*
 * Shows the result of a played level. onCreate reads a JSON "result" string and the song and level
 * parcelables from the launching intent. parseResult fills the nullable score fields and the
 * per-chord map, then updateUI sets the stars, the message, the next button and the visible
 * panels, and setUpRecyclerView lists each chord's score. onStart animates the two circular bars
 * only when both chord and rhythm scores were parsed. A selector slides the chord list and the
 * rhythm placeholder sideways by one screen width, and the restart and next handlers log an
 * analytics event before navigating.
 */
package com.lanraria.ukulele.result

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.databinding.ActivityResultBinding
import com.lanraria.ukulele.home.HomeActivity
import com.lanraria.ukulele.level.Level
import com.lanraria.ukulele.managers.ChordTab
import com.lanraria.ukulele.managers.ChordTabManager
import com.lanraria.ukulele.playSong.PlaySongActivity
import com.lanraria.ukulele.practiceChords.PracticeChordsActivity
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.utils.Keys
import org.json.JSONObject

class ResultActivity : AppCompatActivity() {
    private val TAG = "ResultActivity"
    /**
     * Width of the system display in pixels, used as the off-screen X offset that the chord list
     * and the rhythm placeholder slide to and from.
     */
    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels.toFloat()
    private lateinit var binding: ActivityResultBinding

    private lateinit var song: Song
    private lateinit var level: Level

    //all score values are floats between 0 and 1, or null if no value is present
    private var totalScoreValue: Float? = null
    /**
     * Stays null when the matching key is absent from the result JSON; updateUI and onStart branch
     * on that null.
     */
    private var rhythmScoreValue: Float? = null
    private var chordScoreValue: Float? = null

    /**
     * Keys are chord names, each looked up in chordTabManager.chordTabs; the map stays empty when
     * the result has no chordScore.
     */
    private var allChordScoreValue = mapOf<String, Float>()
    private var allPatternsScoreValue = arrayOf<Any>()

    lateinit var eventAnalyticsService: EventAnalyticsService

    private lateinit var recyclerView: RecyclerView
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager: RecyclerView.LayoutManager

    private lateinit var chordTabManager: ChordTabManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityResultBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // If the extra is missing, resultJSON is null and every score stays null; a malformed
        // string makes the JSONObject constructor throw.
        val resultJSONString: String? = intent.getStringExtra("result")
        val resultJSON: JSONObject? =
            if (resultJSONString != null) JSONObject(resultJSONString) else null

        // The !! throws if the launching intent did not put a song or a level, so both extras are
        // required.
        song = intent.getParcelableExtra(Keys.KEY_SONG)!!
        level = intent.getParcelableExtra(Keys.KEY_LEVEL)!!

        // Must run before updateUI and setUpRecyclerView, which read the fields this call fills.
        parseResult(resultJSON)

        eventAnalyticsService =
            (this.application as UkuleleApplication).eventAnalyticsService

        // Created before setUpRecyclerView, which resolves each chord name through this manager.
        chordTabManager = ChordTabManager(this)

        // display the result
        updateUI()

        setUpRecyclerView(allChordScoreValue)

    }

    override fun onStart() {
        super.onStart()
        // onStart runs each time the activity becomes visible again, so the bars re-animate then;
        // both nulls are checked because updateCircularProgress uses !! on them.
        if (chordScoreValue != null && rhythmScoreValue != null) {
            updateCircularProgress()
        }
    }

    /**
     * Parses the JSON result into the respective values
     *
     * @param resultJSON the JSON representing the result of playing a level
     */
    private fun parseResult(resultJSON: JSONObject?) {
        val gson = Gson()
        Log.d(TAG, resultJSON.toString())
        // Without a "score" object nothing is set, and updateUI then treats the total as 0.
        if (resultJSON != null && resultJSON.has("score")) {
            // The cast and getDouble throw if "score" is not an object or has no "total".
            val scoreJSON = resultJSON.get("score") as JSONObject
            totalScoreValue = scoreJSON.getDouble("total").toFloat()

            if (scoreJSON.has("rhythmScore")) {
                val rhythmScores =
                    scoreJSON.get("rhythmScore") as JSONObject
                rhythmScoreValue = rhythmScores.getDouble("total").toFloat()
            }

            if (scoreJSON.has("chordScore")) {
                val chordScores =
                    scoreJSON.get("chordScore") as JSONObject
                chordScoreValue = chordScores.getDouble("total").toFloat()
                // Gson turns an object such as {"C":0.8,"G":0.5} into a map of chord name to
                // score; get throws JSONException if "everyChord" is absent.
                allChordScoreValue = gson.fromJson(
                    chordScores.get("everyChord").toString(),
                    object : TypeToken<Map<String, Float>>() {}.type
                )
            }
            Log.d(TAG, "Parsing Done")
        }
    }

    /**
     * Updates UI depending on the result JSON
     */
    private fun updateUI() {
        //will be coming soon for now
        binding.rhythmComingSoon.translationX = this.screenWidth
        // The rhythm placeholder starts one screen width to the right, so the chord list shows
        // first; the branch below pulls it back to 0 when there is no chord score.
        binding.rhythmComingSoon.visibility = View.VISIBLE

        //show only score according to the result
        if (chordScoreValue == null) {
            // With no chord score, both progress layouts and the selector are hidden and the
            // placeholder is moved on screen.
            binding.chordProgressLayout.visibility = View.GONE
            binding.rhythmProgressLayout.visibility = View.GONE
            binding.rhythmComingSoon.translationX = 0f
            binding.rhythmChordsSelector.visibility = View.GONE
        }

        // With no rhythm score, the same views are hidden but the placeholder keeps its off-screen
        // offset.
        if (rhythmScoreValue == null) {
            binding.chordProgressLayout.visibility = View.GONE
            binding.rhythmProgressLayout.visibility = View.GONE
            binding.rhythmChordsSelector.visibility = View.GONE
        }

        // Listeners are attached even when the selector was hidden above.
        setUpSelector()

        // A null total counts as 0, which gives no stars, a hidden next button and the lowest
        // message tier.
        setStarsView(totalScoreValue ?: 0f)

        hideNextButton(totalScoreValue ?: 0f)

        //set appropriate response message
        binding.messageTextView.text =
            getResultMessage(totalScoreValue ?: 0f, level)
    }

    private fun setUpSelector() {

        val selector = binding.rhythmChordsSelector

        selector.chordsTextView.setOnClickListener { this.switchToChord(selector) }
        selector.rhythmTextView.setOnClickListener { this.switchToRhythm(selector) }
    }

    private fun switchToChord(selector: RhythmChordsSelector) {
        // Acts only from the RHYTHM state, so tapping the active tab restarts no animation; the
        // list slides to X 0 and the placeholder to screenWidth over 500 ms.
        if (selector.selectorState == RhythmChordsSelector.SelectorState.RHYTHM) {
            selector.switchState()
            val translationAnimatorSet = AnimatorSet()
            translationAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(binding.chordsList, "X", 0f),
                ObjectAnimator.ofFloat(binding.rhythmComingSoon, "X", this.screenWidth)
            )
            translationAnimatorSet.duration = 500
            translationAnimatorSet.interpolator =
                AccelerateDecelerateInterpolator()
            translationAnimatorSet.start()
        }
    }

    private fun switchToRhythm(selector: RhythmChordsSelector) {
        // Mirror of switchToChord: the placeholder slides in to X 0 while the chord list leaves to
        // -screenWidth on the left.
        if (selector.selectorState == RhythmChordsSelector.SelectorState.CHORDS) {
            selector.switchState()
            val translationAnimatorSet = AnimatorSet()
            translationAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(binding.rhythmComingSoon, "X", 0f),
                ObjectAnimator.ofFloat(binding.chordsList, "X", -this.screenWidth)
            )
            translationAnimatorSet.duration = 500
            translationAnimatorSet.interpolator =
                AccelerateDecelerateInterpolator()
            translationAnimatorSet.start()
        }
    }

    //Makes a recycler view for the chord score using allChordScore value
    private fun setUpRecyclerView(everyChordScore: Map<String, Float>) {

        viewManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val chordScoreList = ArrayList<Pair<ChordTab, Float>>(everyChordScore.count())
        everyChordScore.forEach { (key, value) ->
            val chordTabSnapshot = chordTabManager.chordTabs[key]!!
            chordScoreList.add(Pair(chordTabSnapshot, value))
        }

        viewAdapter = ChordTabAdapter(chordScoreList)

        // The divider drawable acts as spacing between the horizontally laid out chord items.
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL)

        val drawable = ContextCompat.getDrawable(this, R.drawable.horizontal_padding)!!
        itemDecoration.setDrawable(drawable)

        recyclerView = binding.chordsList.apply {
            // The list contents never change after this setup, so the RecyclerView can skip
            // re-measuring itself.
            setHasFixedSize(true)
            layoutManager = viewManager
            adapter = viewAdapter
            addItemDecoration(itemDecoration)
        }

    }

    /**
     * Sets progress value for circular progress bars
     *
     * rhythmScoreValue: value between 0 and 1
     */
    private fun updateCircularProgress() {
        Log.i(TAG, "RESULT ACTIVITY SCORES $chordScoreValue $rhythmScoreValue")
        val animationSet = AnimatorSet()
        // Progress is the score times 100, truncated: 0.876 becomes 87.
        val chordCircularProgressBarAnimation = ObjectAnimator.ofInt(
            binding.chordsCircularProgressBar, "progress",
            (chordScoreValue!! * 100).toInt()
        )
        // Shows the current animated integer, such as "43%", while the bar fills.
        chordCircularProgressBarAnimation.addUpdateListener {
            binding.chordsProgressText.text = "${it.animatedValue}%"
        }

        val rhythmCircularProgressBarAnimation = ObjectAnimator.ofInt(
            binding.rhythmCircularProgressBar, "progress",
            (rhythmScoreValue!! * 100).toInt()
        )
        rhythmCircularProgressBarAnimation.addUpdateListener {
            binding.rhythmProgressText.text = "${it.animatedValue}%"
        }

        animationSet.playTogether(
            chordCircularProgressBarAnimation,
            rhythmCircularProgressBarAnimation
        )
        // Both bars fill together over 2500 ms and slow down towards the end.
        animationSet.duration = 2500
        animationSet.interpolator = DecelerateInterpolator(1f)
        animationSet.start()

    }


    /**
     * Based on score hide view of next button
     *
     * @score a value between 0 and 1
     */
    private fun hideNextButton(score: Float) {
        // Uses the same threshold as the first star, so the next button stays only when at least
        // one star is earned.
        if (score < Keys.FIRST_STAR) {
            binding.nextButton.visibility = View.GONE
        }
    }

    /**
     * Based on score sets appropriate icon on stars.
     *
     * @score a value between 0 and 1
     */
    private fun setStarsView(score: Float) {

        // Each star lights on its own when the score reaches its threshold with >=; stars that
        // stay unlit keep the image set in the layout.
        if (score >= Keys.FIRST_STAR) {
            binding.star1ImageView.setImageResource(R.drawable.star_orange)
        }

        if (score >= Keys.SECOND_STAR) {
            binding.star2ImageView.setImageResource(R.drawable.star_orange)
        }

        if (score >= Keys.THIRD_STAR) {
            binding.star3ImageView.setImageResource(R.drawable.star_orange)
        }
    }


    /**
     *
     * Based on score resolve an appropriate response message
     *
     * @score a value between 0 and 1
     */
    private fun getResultMessage(score: Float, level: Level): String {

        val response: String

        // These checks use strict >, unlike setStarsView's >=, so a score exactly equal to
        // THIRD_STAR lights the third star but gets the two-star message.
        if (score > Keys.THIRD_STAR) {
            response = getString(R.string.three_stars_response)
        } else if (score > Keys.SECOND_STAR) {
            response = getString(R.string.two_stars_response)
        } else if (score > Keys.SCORE_THRESHOLD) {
            response = if (level == Level.MasterSong) {
                getString(R.string.one_stars_response_master_song)
            } else {
                getString(R.string.one_stars_response)
            }
        } else if (score > 0.4) {
            response = getString(R.string.you_are_almost_there)
        } else if (score > 0.2) {
            response = getString(R.string.keep_going_with_more_practice)
        } else {
            response = getString(R.string.do_not_worry_practice_makes_perfect)
        }
        return response
    }

    /**
     * Restarts the Level with the same parameters
     */
    fun restartButtonClicked(view: View) {
        // The event is submitted before navigating, so it is recorded even though this activity
        // finishes.
        eventAnalyticsService.submit(
            AnalyticsEvent.practiceSongResultRestart(
                song.songID, song.name, song.artist,
                level.level, level.title
            )
        )
        //relaunch the activity for the same level
        intent = if (level == Level.PracticeChords) {
            Intent(this, PracticeChordsActivity::class.java)
        } else {
            Intent(this, PlaySongActivity::class.java).apply {
                putExtra(Keys.KEY_LEVEL, level)
            }
        }
        intent.putExtra(Keys.KEY_SONG, song)
        startActivity(intent)
        // Finishing keeps this result screen off the back stack behind the restarted level.
        finish()
    }

    fun nextButtonClicked(view: View) {
        eventAnalyticsService.submit(
            AnalyticsEvent.practiceSongResultGotoNextLevel(
                song.songID, song.name, song.artist,
                level.level, level.name
            )
        )
        // Compares against the last entry of Level.levels; on that level, HomeActivity is started
        // with CLEAR_TOP and SINGLE_TOP, which finish the activities above an existing
        // HomeActivity instance in the task.
        if (level == Level.levels[Level.levels.size - 1]) {
            val intent = Intent(this, HomeActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            startActivity(intent)
        } else {
            // On any other level, finishing returns to whichever screen launched this one.
            finish()
        }
    }
}
