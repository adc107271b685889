/*
 * Runs a ukulele tuning screen. Microphone buffers arrive in processRawAudio and are passed to
 * TunerManager, whose frequency callback goes through UkuleleTuningManager and comes out as a note
 * and a cent offset on the grid and head views. When setStringToTuned reports a string, the
 * activity marks it, flies a check mark onto its button and picks the next string to tune. Once
 * every string is tuned, metering stops and a popup offers to continue or retune. The audio engine
 * is built in onResume, or after permission is granted, and deleted in onPause; view updates from
 * audio callbacks are posted with runOnUiThread.
 */
package com.lanraria.ukulele.tuner

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.audioAlgorithms.AudioAlgorithms
import com.lanraria.ukulele.databinding.ActivityTunerBinding
import com.lanraria.ukulele.practiceChords.PracticeChordsActivity
import com.lanraria.ukulele.services.audioengine.MicrophoneDelegate
import com.lanraria.ukulele.services.audioengine.MicrophoneService
import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.ui.SwitchButton
import com.lanraria.ukulele.ui.tuner.TunerHeadView
import com.lanraria.ukulele.utils.Keys.Companion.KEY_NOT_TUNED_FIRST_TIME
import com.lanraria.ukulele.utils.Keys.Companion.KEY_SONG
import com.lanraria.ukulele.utils.Keys.Companion.KEY_VIDEO_ID
import com.lanraria.ukulele.utils.Keys.Companion.KEY_VIDEO_NAME
import com.lanraria.ukulele.utils.Keys.Companion.PERMISSION_RECORD_AUDIO
import com.lanraria.ukulele.video.VideoActivity
import kotlin.math.min

/**
 * Acts as delegate for the microphone service, the tuner manager, the grid view and the head view,
 * so all tuning events arrive through its overrides.
 */
class TunerActivity: AppCompatActivity(), MicrophoneDelegate, TunerManager.TunerManagerDelegate, TunerGridView.TunerGridViewDelegate, TunerHeadView.TunerHeadViewDelegate {

    /**
     * Taken from the application object in onCreate, so the activity reuses it rather than owning
     * it.
     */
    internal lateinit var microphoneService: MicrophoneService
    private lateinit var tunerManager: TunerManager
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Holds the current target note and the auto/manual mode, and turns a detected frequency into
     * a note and a cent offset.
     */
    private lateinit var ukuleleTuningManager: UkuleleTuningManager
    internal lateinit var eventAnalyticsService: EventAnalyticsService

    /**
     * Four indicator/label pairs in string order; setStringToTuned indexes them with the position
     * of a note in UkuleleTuningManager.ukuleleStrings, so the two orders must match.
     */
    private lateinit var stringLabels: List<Pair<CircleIndicatorView, TextView>>
    /**
     * One check mark per head-view string button, keyed by note name; createDraggedCheckMarkView
     * reads it with !!, so each note it is given needs an entry here.
     */
    private val checkMarkViews: MutableMap<String, CheckMarkView> = mutableMapOf()


    internal lateinit var binding: ActivityTunerBinding

    /**
     * Guided mode read from the intent: strings are tuned in fixed order, the mode switch is
     * hidden and finishing leads on to chord practice.
     */
    var rampUpMode = false

    val TAG = "TunerActivity"
    private var song: Song? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTunerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        sharedPreferences = (application as UkuleleApplication).sharedPreferences
        microphoneService = (application as UkuleleApplication).microphoneService
        eventAnalyticsService = (application as UkuleleApplication).eventAnalyticsService
        // From here on, sample buffers are delivered to processRawAudio.
        microphoneService.setDelegate(this)
        tunerManager = TunerManager(this)
        tunerManager.delegate = this
        ukuleleTuningManager = UkuleleTuningManager()
        binding.tunerGridView.delegate = this
        binding.tunerHeadView.delegate = this

        rampUpMode = intent.getBooleanExtra("rampUpMode", false)
        song = intent.getParcelableExtra(KEY_SONG)

        // Both popups stay hidden until they are slid in from below by a translationY animation.
        binding.skipPopup.visibility = View.INVISIBLE
        binding.tunedPopup.visibility = View.INVISIBLE

        stringLabels = listOf(
            Pair(binding.firstCircle, binding.firstText),
            Pair(binding.secondCircle, binding.secondText),
            Pair(binding.thirdCircle, binding.thirdText),
            Pair(binding.forthCircle, binding.forthText),
        )

        // Each check mark is added to the root at 100x100 and kept invisible until its string is
        // first tuned.
        for (note in binding.tunerHeadView.stringButtons.keys) {
            checkMarkViews[note] = CheckMarkView(this)
            Log.d(TAG, "check mark added $note")
            binding.root.addView(checkMarkViews[note], ViewGroup.LayoutParams(100, 100))
            checkMarkViews[note]!!.visibility = View.INVISIBLE
        }

        // The switch toggles first, so autoState below already holds the new mode, and the colour
        // and tuning mode follow it.
        binding.switchButton.setOnClickListener { view ->
            val switchButton = view as SwitchButton
            switchButton.toggle()
            eventAnalyticsService.submit(
                AnalyticsEvent.autoManualValueChanged(if (switchButton.autoState) "Auto" else "Manual")
            )
            binding.autoManualText.setTextColor(getColor(if (switchButton.autoState) R.color.appGreen else R.color.appGray))
            ukuleleTuningManager.mode = if (switchButton.autoState) UkuleleTuningManager.Mode.AUTO else UkuleleTuningManager.Mode.MANUAL
        }

        // Clears all tuned state, restarts metering, then slides the tuned popup down by its own
        // height and hides it once the 300 ms animation ends.
        binding.retuneButton.setOnClickListener {
            eventAnalyticsService.submit(AnalyticsEvent.retune)
            resetTuning()
            microphoneService.startAudioMetering()

            val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                binding.tunedPopup,
                "translationY",
                binding.tunedPopup.height.toFloat()
            )
            animator.duration = 300
            animator.addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    binding.tunedPopup.visibility = View.INVISIBLE
                }
                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
            animator.start()
        }

        // Opens the tutorial video, passing the song on so the video screen can carry it forward.
        binding.replayButton.setOnClickListener {
            eventAnalyticsService.submit(AnalyticsEvent.replayTunerVideoClicked)
            val videoActivityIntent = Intent(this, VideoActivity::class.java)
            videoActivityIntent.putExtra(KEY_VIDEO_ID, R.raw.tuning_tutorial_video)
            videoActivityIntent.putExtra(KEY_SONG, song)
            videoActivityIntent.putExtra(KEY_VIDEO_NAME, "Tuner Tutorial")
            startActivity(videoActivityIntent)
        }

        // Metering stops while the skip popup is up, so no string can be tuned behind it; the
        // popup is first moved one height down so the animation to 0 slides it into view.
        binding.skipButton.setOnClickListener {
            eventAnalyticsService.submit(AnalyticsEvent.skipTuningButtonClicked)
            binding.skipPopup.translationY = binding.skipPopup.height.toFloat()
            microphoneService.stopAudioMetering()

            val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                binding.skipPopup,
                "translationY",
                0.0f
            )
            animator.duration = 300
            animator.start()

            binding.skipPopup.visibility = View.VISIBLE
        }

        // Clearing KEY_NOT_TUNED_FIRST_TIME records that the first-time tuning step has been
        // handled, even though it was skipped.
        binding.okSkipButton.setOnClickListener {
            sharedPreferences.edit().putBoolean(KEY_NOT_TUNED_FIRST_TIME, false).apply()
            eventAnalyticsService.submit(AnalyticsEvent.tuneLaterOK)
            startActivity(
                Intent(this, PracticeChordsActivity::class.java).apply {
                    putExtra(KEY_SONG, song)
                }
            )
            finish()
        }

        // In ramp-up mode the flow carries on to chord practice with the song; otherwise finishing
        // returns to whichever screen opened the tuner.
        binding.continueButton.setOnClickListener {
            eventAnalyticsService.submit(AnalyticsEvent.continueToSong)
            sharedPreferences.edit().putBoolean(KEY_NOT_TUNED_FIRST_TIME, false).apply()
            if (rampUpMode) {
                startActivity(
                    Intent(this, PracticeChordsActivity::class.java).apply {
                        putExtra(KEY_SONG, song)
                    }
                )
                finish()
            } else {
                finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Only asks for permission here; the engine itself is started in onResume or
        // onRequestPermissionsResult.
        if (microphoneService.checkAudioPermission(applicationContext) != PackageManager.PERMISSION_GRANTED) {
            microphoneService.requestPermission(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // Each resume starts with the G4 string selected on the head view.
        binding.tunerHeadView.stringButtonClicked("G4")

        // Ramp-up mode hides the mode switch and locks the head view so the user cannot pick
        // strings, and lights up only the first label; normal mode hides the guided controls
        // instead.
        if (rampUpMode) {
            binding.switchButton.visibility = View.INVISIBLE
            binding.autoManualText.visibility = View.INVISIBLE
            binding.tunerHeadView.isInteractionEnabled = false
            stringLabels[0].first.greyed = false
            stringLabels[0].second.setTextColor(Color.BLACK)
            binding.tunerHeadView.smallSize = true
        } else {
            binding.skipButton.visibility = View.INVISIBLE
            binding.replayButton.visibility = View.INVISIBLE
            binding.indications.visibility = View.GONE
        }

        // The engine is only built when permission is held; otherwise it is started from
        // onRequestPermissionsResult once the user grants it.
        if (microphoneService.checkAudioPermission(applicationContext) != PackageManager.PERMISSION_GRANTED) {
            microphoneService.requestPermission(this)
        } else {
            microphoneService.setMicrophone(AudioAlgorithms.sampleRate, AudioAlgorithms.hopSize, filesDir.absolutePath, true)
            microphoneService.startAudioMetering()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping and deleting the engine on pause means onResume has to build it again with
        // setMicrophone before metering.
        microphoneService.stopAudioMetering()
        microphoneService.deleteEngine()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_RECORD_AUDIO) {
            // An empty result array is possible when the request is interrupted, so the length
            // check comes before reading the first entry.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                microphoneService.setMicrophone(AudioAlgorithms.sampleRate, AudioAlgorithms.hopSize, filesDir.absolutePath, true)
                microphoneService.startAudioMetering()
            }
        }
    }

    override fun onBackPressed() {
        // While the skip popup is shown, back dismisses it and resumes metering instead of leaving
        // the screen.
        if (binding.skipPopup.visibility == View.VISIBLE) {
            eventAnalyticsService.submit(AnalyticsEvent.tuneLaterBack)
            microphoneService.startAudioMetering()

            val animator: ObjectAnimator = ObjectAnimator.ofFloat(
                binding.skipPopup,
                "translationY",
                binding.skipPopup.height.toFloat()
            )
            animator.duration = 300
            animator.addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    binding.skipPopup.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
            animator.start()
        } else {
            eventAnalyticsService.submit(AnalyticsEvent.tunerBackButtonClicked)
            super.onBackPressed()
        }
    }

    /**
     * Greys and unchecks every label and then un-greys only the first, matching the start of
     * ramp-up order. Tuned flags are cleared both for the check-mark keys and for every
     * stringTuned entry, and each button is clicked again, presumably to redraw it. Finally the
     * first string in ukuleleStrings becomes both the selected button and the current target note.
     */
    internal fun resetTuning() {
        for (label in stringLabels) {
            label.first.greyed = true
            label.first.checked = false
            label.first.invalidate()
            label.second.setTextColor(getColor(R.color.appLightGray))
        }
        stringLabels[0].first.greyed = false
        stringLabels[0].first.invalidate()
        stringLabels[0].second.setTextColor(Color.BLACK)
        for (string in checkMarkViews) {
            binding.tunerHeadView.stringTuned[string.key] = false
            string.value.visibility = View.INVISIBLE
        }
        for (string in binding.tunerHeadView.stringTuned) {
            binding.tunerHeadView.stringTuned[string.key] = false
            binding.tunerHeadView.stringButtonClicked(string.key)
        }
        binding.tunerHeadView.stringButtonClicked(UkuleleTuningManager.ukuleleStrings[0])
        ukuleleTuningManager.currentNote = UkuleleTuningManager.ukuleleStrings[0]
    }

    /**
     * Only the grid scroll is posted to the UI thread; frequency detection runs on the thread that
     * delivers the samples.
     */
    override fun processRawAudio(samples: FloatArray) {
        runOnUiThread {
            binding.tunerGridView.scroll()
        }
        tunerManager.detectFrequency(samples)
    }

    /**
     * Starts the check mark over the grid's pointer, scaled to the pointer's size, and animates it
     * in 500 ms to the lower-right of the string button at 28% of that button's size. For a 100 px
     * wide button whose right edge is 300 in a head view at left 20, the end X is 20 + 300 - 40 =
     * 280 and the end scaleX is 28 / checkMark width. The check mark must already be laid out with
     * a non-zero size for these scale ratios.
     */
    private fun createDraggedCheckMarkView(note: String, fromView: View, toView: View) {
        val checkMarkView = checkMarkViews[note]!!
        val fromViewPos = IntArray(2)
        val toViewPos = IntArray(2)
        fromView.getLocationInWindow(fromViewPos)
        toView.getLocationOnScreen(toViewPos)
        checkMarkView.visibility = View.VISIBLE
        checkMarkView.translationX =
            (binding.tunerGridView.left + binding.tunerGridView.pointerView.left).toFloat() +
                    binding.tunerGridView.pointerView.translationX
        checkMarkView.translationY =
            (binding.root.top + binding.tunerGridView.top + binding.tunerGridView.pointerView.top).toFloat()
        // Scales relative to the check mark's own size so that its visible size matches fromView.
        checkMarkView.scaleX = fromView.width.toFloat() / checkMarkView.width.toFloat()
        checkMarkView.scaleY = fromView.height.toFloat() / checkMarkView.height.toFloat()
        checkMarkView.invalidate()

        val translationXHolder = PropertyValuesHolder.ofFloat(
            "translationX",
            binding.tunerHeadView.left + toView.right - toView.width * 0.4f
        )
        val translationYHolder = PropertyValuesHolder.ofFloat(
            "translationY",
            toView.bottom - toView.height * 0.4f
        )
        val scaleXHolder = PropertyValuesHolder.ofFloat(
            "scaleX",
            toView.width * 0.28f / checkMarkView.width)
        val scaleYHolder = PropertyValuesHolder.ofFloat(
            "scaleY",
            toView.height * 0.28f / checkMarkView.height)

        val ani = ObjectAnimator.ofPropertyValuesHolder(
            checkMarkView,
            scaleXHolder,
            scaleYHolder,
            translationXHolder,
            translationYHolder)
        ani.duration = 500
        ani.start()
    }

    /**
     * The check-mark animation plays only the first time a string becomes tuned, but the analytics
     * event and button refresh happen on every call. The next string comes from the ramp-up order
     * or from the untuned strings.
     */
    override fun setStringToTuned(note: String) {
        eventAnalyticsService.submit(AnalyticsEvent.stringTuned(note))
        if (binding.tunerHeadView.stringTuned[note] != true) {
            runOnUiThread {
                createDraggedCheckMarkView(
                    note,
                    binding.tunerGridView.pointerView,
                    binding.tunerHeadView.stringButtons[note]!!
                )
            }
        }
        binding.tunerHeadView.stringTuned[note] = true
        binding.tunerHeadView.stringButtonClicked(note)
        // Index into ukuleleStrings, reused for stringLabels, which relies on the two lists
        // sharing one order.
        val stringIndex = UkuleleTuningManager.ukuleleStrings.indexOf(note)
        var nextStringIndex = stringIndex
        if (rampUpMode) {
            // Ramp-up mode checks off the current label and moves on to the next index in fixed
            // order.
            stringLabels[stringIndex].first.checked = true
            runOnUiThread {
                stringLabels[nextStringIndex].first.invalidate()
            }

            nextStringIndex = stringIndex + 1

            // If this was the last in the list, we're done
            if (nextStringIndex == stringLabels.size) {
                findViewById<TunerHeadView>(R.id.tunerHeadView).isInteractionEnabled = false
                Handler(Looper.getMainLooper()).postDelayed({
                    findViewById<TunerHeadView>(R.id.tunerHeadView).isInteractionEnabled = true
                    ukuleleTuned()
                }, 1000)
                return
            }

            stringLabels[nextStringIndex].first.greyed = false
            runOnUiThread {
                stringLabels[nextStringIndex].first.invalidate()
            }
            stringLabels[nextStringIndex].second.setTextColor(Color.BLACK)
        } else {
            // The string just tuned is already flagged above, so it never appears among the
            // untuned strings here.
            val untunedStrings = binding.tunerHeadView.stringTuned.filterValues { !it }
            if (untunedStrings.isEmpty()) {
                findViewById<TunerHeadView>(R.id.tunerHeadView).isInteractionEnabled = false
                Handler(Looper.getMainLooper()).postDelayed({
                    findViewById<TunerHeadView>(R.id.tunerHeadView).isInteractionEnabled = true
                    ukuleleTuned()
                }, 1000)
                return
            }
            // Forward distance around the four strings from the one just tuned. With index 1 tuned
            // and indices 0 and 3 untuned, the offsets are (0-1+4)%4 = 3 and (3-1+4)%4 = 2, so the
            // next index is (1+2)%4 = 3.
            val offsets = untunedStrings.map {
                (UkuleleTuningManager.ukuleleStrings.indexOf(it.key) - stringIndex + 4) % 4
            }
            nextStringIndex = stringIndex + offsets.minOrNull()!!
            nextStringIndex %= 4
        }

        // In manual mode the next string is selected after a one-second pause during which the
        // head view ignores taps; in auto mode detection picks the string instead. The min clamps
        // the index to the last string.
        if (!binding.switchButton.autoState) {
            val note = UkuleleTuningManager.ukuleleStrings[min(UkuleleTuningManager.ukuleleStrings.size - 1, nextStringIndex)]
            binding.tunerHeadView.isInteractionEnabled = false
            Handler(Looper.getMainLooper()).postDelayed({
                binding.tunerHeadView.stringButtonClicked(note)
                ukuleleTuningManager.currentNote = note
                binding.tunerHeadView.isInteractionEnabled = true
            }, 1000)
        }
    }

    /**
     * Stops listening before the tuned popup slides up from one popup height below to 0.
     */
    private fun ukuleleTuned() {
        microphoneService.stopAudioMetering()
        binding.tunedPopup.translationY = binding.tunedPopup.height.toFloat()
        binding.tunedPopup.visibility = View.VISIBLE

        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            binding.tunedPopup,
            "translationY",
            0.0f
        )
        animator.duration = 300
        animator.start()
    }

    /**
     * A tap on a string button makes it the target note and forces manual mode, setting the switch
     * directly instead of toggling it.
     */
    override fun stringNoteChosen(note: String) {
        eventAnalyticsService.submit(AnalyticsEvent.noteButtonClicked(note))
        ukuleleTuningManager.currentNote = note
        binding.autoManualText.setTextColor(getColor(R.color.appGray))
        binding.switchButton.setState(false)
        ukuleleTuningManager.mode = UkuleleTuningManager.Mode.MANUAL
    }

    override fun didDetectNewFrequency(frequency: Float) {
        // A frequency of exactly zero clears the pointer and the note highlight rather than being
        // converted to cents.
        if (frequency == 0f) {
            runOnUiThread {
                binding.tunerGridView.pointerCent(null, null)
                binding.tunerHeadView.highlightNote(null)
            }
        } else {
            // The result pairs the note (first) with its cent offset (second); the pointer takes
            // both, the highlight only the note.
            val detectedCentDifference = ukuleleTuningManager.didDetectNewFrequency(frequency)
            runOnUiThread {
                binding.tunerGridView.pointerCent(detectedCentDifference.second, detectedCentDifference.first)
                binding.tunerHeadView.highlightNote(detectedCentDifference.first)
                // In auto mode the detected note also becomes the selected string button.
                if (binding.switchButton.autoState) {
                    binding.tunerHeadView.stringButtonClicked(detectedCentDifference.first)
                }
            }
        }
    }
}
