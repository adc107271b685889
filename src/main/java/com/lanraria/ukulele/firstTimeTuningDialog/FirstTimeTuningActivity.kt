/*
 * Shows a first-run tuning question for the song passed in its intent and sends the user onward.
 * onCreate must run first, since it binds the layout, takes the analytics service and preferences
 * from the application, and reads the song that every exit path forwards. Answering "in tune" or
 * "no ukulele" clears the not-tuned-first-time preference. Continuing to tune leaves that
 * preference set and goes through a tutorial video to the tuner.
 */
package com.lanraria.ukulele.firstTimeTuningDialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.databinding.ActivityFirstTimeTuningBinding
import com.lanraria.ukulele.practiceChords.PracticeChordsActivity
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.tuner.TunerActivity
import com.lanraria.ukulele.utils.Keys
import com.lanraria.ukulele.video.VideoActivity
import android.content.Intent
import kotlin.math.roundToInt

class FirstTimeTuningActivity : AppCompatActivity() {
    private val TAG = "FirstTimeTuning Activity"
    private lateinit var binding: ActivityFirstTimeTuningBinding
    lateinit var sharedPref: SharedPreferences
    /**
     * Read from system resources, so this describes the whole display rather than this window; it
     * is the distance the views slide.
     */
    private val screenHeight = Resources.getSystem().displayMetrics.heightPixels.toFloat()
    /**
     * Display width in dp: 1080 px at density 3 gives 360.
     */
    private val widthDp = Resources.getSystem().displayMetrics.run { widthPixels / density }
    private lateinit var song: Song
    private lateinit var eventAnalyticsService: EventAnalyticsService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFirstTimeTuningBinding.inflate(layoutInflater)
        setContentView(binding.root)
        eventAnalyticsService = (application as UkuleleApplication).eventAnalyticsService
        sharedPref = (application as UkuleleApplication).sharedPreferences
        // The !! makes the activity throw at start if the caller passed no song under KEY_SONG.
        song = intent.getParcelableExtra<Song>(Keys.KEY_SONG)!!


        scaleTitle()

    }

    /**
     * Hands VideoActivity the tutorial video, the song and TunerActivity's class. finish() removes
     * this screen from the back stack, so Back does not return to the question.
     */
    fun continueTuningClicked(view: View) {
        eventAnalyticsService.submit(AnalyticsEvent.continueToTuning)
        val intent = Intent(this, VideoActivity::class.java)
        intent.putExtra(Keys.KEY_VIDEO_ID, R.raw.tuning_tutorial_video)
        intent.putExtra(Keys.KEY_SONG, song)
        intent.putExtra(Keys.KEY_NEXT_ACTIVITY, TunerActivity::class.java)
        intent.putExtra(Keys.KEY_VIDEO_NAME, "Tuner Tutorial")
        startActivity(intent)
        finish()
    }

    fun inTuneClicked(view: View) {
        setNotTunedFirstTimeFalse()
        eventAnalyticsService.submit(AnalyticsEvent.imInTune)
        openPracticeChordsActivity()
    }

    fun iDontHaveClicked(view: View) {
        eventAnalyticsService.submit(AnalyticsEvent.iDontHaveUkulele)
        setNotTunedFirstTimeFalse()
        // Swaps the question for the tuning-fork panel on this same screen; the user leaves later
        // through okSkip.
        val animnatorSet = AnimatorSet()

        // Slide the question views off the top and the tuning fork views in from the bottom
        animnatorSet.playTogether(
            ObjectAnimator.ofFloat(binding.firstTimeTuningTitle, "TranslationY", -screenHeight),
            ObjectAnimator.ofFloat(binding.firstTimeTuningDescription1, "TranslationY", -screenHeight),
            ObjectAnimator.ofFloat(binding.continueTuning, "TranslationY", -screenHeight),
            ObjectAnimator.ofFloat(binding.imInTune, "TranslationY", -screenHeight),
            ObjectAnimator.ofFloat(binding.iDontHave, "TranslationY", -screenHeight),
            ObjectAnimator.ofFloat(binding.firstTimeTuningDescription2, "TranslationY", screenHeight, 0F),
            ObjectAnimator.ofFloat(binding.tuningFork, "TranslationY", screenHeight, 0F),
            ObjectAnimator.ofFloat(binding.okSkip, "TranslationY", screenHeight, 0F)
        )
        animnatorSet.duration = 400L
        animnatorSet.start()
        // Made visible just after start while their translation still holds them a screen height
        // below, so they appear sliding in rather than popping up.
        binding.firstTimeTuningDescription2.visibility = View.VISIBLE
        binding.tuningFork.visibility = View.VISIBLE
        binding.okSkip.visibility = View.VISIBLE
    }

    fun okSkip(view: View) {
        openPracticeChordsActivity()
    }

    private fun openPracticeChordsActivity() {
        val intent = Intent(this, PracticeChordsActivity::class.java)
        intent.putExtra(Keys.KEY_SONG, song)
        startActivity(intent)
        finish()
    }

    private fun setNotTunedFirstTimeFalse() {
        // The core-ktx edit helper applies the change asynchronously by default.
        sharedPref.edit {
            this.putBoolean(Keys.KEY_NOT_TUNED_FIRST_TIME, false)
        }
    }

    private fun scaleTitle() {
        // Sets the title size in sp to a tenth of the display width in dp, rounded: 360 dp gives
        // 36, and 411 dp gives 41.1, which rounds to 41.
        binding.firstTimeTuningTitle.textSize = (widthDp * 0.1F).roundToInt().toFloat()

    }
}
