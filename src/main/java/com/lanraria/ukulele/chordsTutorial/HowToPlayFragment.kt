/*
 * Plays a two-part tutorial for one chord: first the chord clip, then the strum clip, with one
 * progress bar across both. After the second clip ends, a replay control appears. Cancel and back
 * clicks log analytics events, stop the video and forward to the parent TutorialDialog. Create the
 * fragment through newInstance so the chord arrives in its arguments. Call setParentDialog before
 * any listener can fire.
 */
package com.lanraria.ukulele.chordsTutorial

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.transition.TransitionInflater
import com.lanraria.ukulele.R
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.video.VideoInterface

private const val ARG_CHORD_NAME = "chord"

/**
 * A simple [Fragment] subclass.
 * Use the [HowToPlayFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class HowToPlayFragment : Fragment() {
    private val TAG = "HowToPlayFragment"
    /**
     * Used when the fragment has no arguments or no chord entry.
     */
    private var chord: String = "C"
    private var dialog: TutorialDialog? = null

    private var vInterface: VideoInterface ?= null
    private var videosList: List<Int> = emptyList()
    private lateinit var eventAnalyticsService: EventAnalyticsService

    /**
     * Must run before any listener below fires; eventAnalyticsService is lateinit, so the calls
     * throw if it was never set.
     */
    fun setParentDialog(dialog: TutorialDialog) {
        this.dialog = dialog
        this.eventAnalyticsService = dialog.eventAnalyticsService
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Falls back to "C" when the bundle lacks the key.
            chord = it.getString(ARG_CHORD_NAME, "C")
        }

        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(R.transition.slide_right)
        exitTransition = inflater.inflateTransition(R.transition.slide_left)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_how_to_play, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Paints the video area with a rounded light-orange background built by
        // getRoundCornerShape.
        requireView().findViewById<View>(R.id.video_view_background).background = getRoundCornerShape(requireContext().getColor(R.color.tooLightOrange))
        videosList = getVideosList(chord)
        // getVideosList always returns two entries, so indexes 0 and 1 used below are valid.
        vInterface = VideoInterface(requireContext(),videosList, requireView().findViewById<VideoView>(R.id.video_view))
        // Phase 1 means the first clip is playing, and 100 means the second; the value also
        // offsets the progress bar.
        var phase = 1

        vInterface?.play(videosList[0])
        // Bound to viewLifecycleOwner, so updates stop reaching the observer once the view is
        // destroyed.
        vInterface?.videoProgress?.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(value: Int) {
                val progress = requireView().findViewById<ProgressBar>(R.id.progress_bar)

                // Each clip fills half the bar: value 60 gives 0.5+30 → 30 in phase 1, and 50+30 →
                // 80 in phase 100.
                progress.setProgress((phase * 0.5 + value/2).toInt())
                if (value == 100) {
                    if (phase == 1) {

                        eventAnalyticsService.submit(AnalyticsEvent.customEvent("HowToPlay.SecondVideo", mapOf("chord" to chord)))
                        // Switching to 100 moves later progress into the 50–100 half while the
                        // strum clip plays.
                        phase=100
                        vInterface?.play(videosList[1])
                    } else {
                        eventAnalyticsService.submit(AnalyticsEvent.customEvent("HowToPlay.FinishedVideo", mapOf("chord" to chord)))

                        // Resetting to 1 lets a replay run both halves of the bar again from the
                        // start.
                        phase=1
                        showControls()
                    }


                }
            }
        })

        // Cancel and back both stop and hide the video before telling the dialog; if no dialog was
        // set, only the event and hiding happen.
        requireView().findViewById<ImageButton>(R.id.cancel_button).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    eventAnalyticsService.submit(AnalyticsEvent.customEvent("HowToPlay.Exit", mapOf("chord" to chord)))


                    stopAndHideVideo()
                    dialog?.cancelClicked()
                }
            }
        )

        requireView().findViewById<ImageButton>(R.id.back_button).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    eventAnalyticsService.submit(AnalyticsEvent.customEvent("HowToPlay.Back", mapOf("chord" to chord)))
                    stopAndHideVideo()
                    dialog?.backClicked()
                }
            }
        )
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback when the fragment leaves the foreground.
        vInterface?.pause()
    }

    private fun getRoundCornerShape(color: Int, cornerRadius: Float = 80f): GradientDrawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // Eight values, one x/y radius pair for each of the four corners, so every corner is
        // rounded equally.
        shape.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        shape.setColor(color)
        return shape
    }

    private fun getVideosList(chord: String): List<Int> {
        val draft = mutableListOf<Int>(0,0)
        // Any chord other than "C" gets the F clip.
        draft[0] = when (chord) {
            "C" -> R.raw.chord_c
            else -> {R.raw.chord_f}
        }
        draft[1] = R.raw.strum

        return draft

    }

    /**
     * Stops the video and reveals the button holder. The replay listener is set again on each call
     * and replaces the previous one.
     */
    private fun showControls() {
        val container = requireView().findViewById<LinearLayout>(R.id.button_holder)
        container.visibility = View.VISIBLE
        vInterface?.stop()
        requireView().findViewById<ImageView>(R.id.playButton).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(view: View?) {
                    eventAnalyticsService.submit(AnalyticsEvent.customEvent("HowToPlay.Replay", mapOf("chord" to chord)))
                    // Restarts from the first clip; the caller has already reset phase to 1.
                    vInterface?.play(videosList[0])
                    val container = requireView().findViewById<LinearLayout>(R.id.button_holder)
                    container.visibility = View.GONE
                }

            }
        )
    }

    private fun stopAndHideVideo() {
        vInterface?.stop()
        val videoView = requireView().findViewById<VideoView>(R.id.video_view)
        // INVISIBLE hides the view but keeps its layout space.
        videoView.visibility = View.INVISIBLE
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment for the given chord.
         *
         * @param chord The chord whose tutorial is shown.
         * @return A new instance of fragment HowToPlayFragment.
         */
        @JvmStatic
        fun newInstance(chord: String) =
            HowToPlayFragment().apply {
                // The chord goes into the arguments so onCreate can read it back, including after
                // the fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_CHORD_NAME, chord)
                }
            }
    }
}
