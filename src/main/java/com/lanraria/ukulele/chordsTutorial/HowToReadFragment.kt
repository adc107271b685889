/*
 * Shows a paged tutorial on reading a ukulele chord diagram for one chord, with the content picked
 * by chord name. newInstance stores the chord name in the arguments, onCreate reads it back, and
 * onViewCreated uses it to look up finger positions and build the carousel pages. The page-change
 * and button listeners send analytics events through the service taken from the parent dialog, so
 * setParentDialog has to be called before any of them fire. Back and Cancel are passed on to that
 * dialog.
 */
package com.lanraria.ukulele.chordsTutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.transition.TransitionInflater
import androidx.viewpager2.widget.ViewPager2
import com.lanraria.ukulele.R
import com.lanraria.ukulele.managers.ChordTabManager
import com.lanraria.ukulele.managers.Finger
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.ui.carousel.CarouselView

/**
 * Bundle key that newInstance writes and onCreate reads, so both sides agree on where the chord
 * name is stored.
 */
private const val ARG_CHORD_NAME = "param1"

class HowToReadFragment : Fragment() {
    /**
     * Stays "C" when there are no arguments or the stored string is null.
     */
    private var chord: String = "C"
    /**
     * Empty until onViewCreated fills it, and getPagesData reads it, so pages built before that
     * would have no fingers.
     */
    private var chordTabs: List<Finger> = emptyList()
    private var dialog: TutorialDialog? = null
    /**
     * Set only by setParentDialog; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventAnalyticsService: EventAnalyticsService

    fun setParentDialog(dialog: TutorialDialog) {
        this.dialog = dialog
        this.eventAnalyticsService = dialog.eventAnalyticsService
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            chord = it.getString(ARG_CHORD_NAME) ?: "C"
        }
        TransitionInflater.from(requireContext()).apply {
            enterTransition = inflateTransition(R.transition.slide_right)
            exitTransition = inflateTransition(R.transition.slide_left)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_how_to_read, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws when the chord has no entry in the ChordTabManager table. This has to run before
        // getPagesData, which reads chordTabs.
        chordTabs = (ChordTabManager(requireContext()).chordTabs[chord] ?: throw NullPointerException()).tab

        requireView().findViewById<CarouselView>(R.id.carouselView).setUp(
            chord, getPagesData(chord)
        )

        requireView().findViewById<CarouselView>(R.id.carouselView).viewPager2
            .registerOnPageChangeCallback(
                object : ViewPager2.OnPageChangeCallback() {
                    // For example, position 2 (the third page) is sent as page 3.
                    override fun onPageSelected(position: Int) {
                        // Pages are reported 1-based
                        eventAnalyticsService.submit(
                            AnalyticsEvent.customEvent(
                                "HowToRead.ScrollTutorial",
                                mapOf(
                                    "page" to position + 1,
                                    "chord" to chord
                                )
                            )
                        )
                        super.onPageSelected(position)
                    }
                }
            )

        requireView().findViewById<ImageButton>(R.id.cancel_button).setOnClickListener(
            object: View.OnClickListener {
                override fun onClick(view: View) {
                    eventAnalyticsService.submit(
                        AnalyticsEvent.customEvent(
                            "HowToRead.Exit",
                            mapOf(
                                "chord" to chord
                            )
                        )
                    )
                    // The event is submitted before the dialog is told, and nothing is forwarded
                    // if no dialog was set.
                    dialog?.cancelClicked()

                }
            }
        )

        requireView().findViewById<ImageButton>(R.id.back_button).apply {
            setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    eventAnalyticsService.submit(
                        AnalyticsEvent.customEvent(
                            "HowToRead.Back",
                            mapOf(
                                "chord" to chord
                            )
                        )
                    )
                    // Same order as cancel: log first, then let the parent dialog handle going
                    // back.
                    dialog?.backClicked()
                }
            })
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param chord The chord name
         * @return A new instance of fragment HowToReadFragment.
         */
        @JvmStatic
        fun newInstance(chord: String) =
            HowToReadFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        ARG_CHORD_NAME, chord)
                }
            }
    }

    /**
     * Only "C" and "F" have content. C gets five pages, starting with strings and frets, while F
     * starts directly at the finger circles. Any other chord returns an empty list, so the
     * carousel gets no pages.
     */
    private fun getPagesData(chord: String): List<PageItem> {
        return when (chord) {
            "C" -> {
                val firstPageData = PageItem("Strings", "The strings on the ukulele neck are represented by the vertical lines", true, animateStrings = true)
                val secondPageData = PageItem("Frets", "The frets on the ukulele neck are represented by the horizontal lines", true, animateFrets = true)
                // Finger numbers are stripped here so this page shows plain circles, and the next
                // page then introduces the numbers.
                val thirdPageData = PageItem("Orange circle", "The orange circle indicates the position where to place a finger", true, fingers = removeFingerNumber(chordTabs))
                // This page hides the neck and shows the hand view with the full finger data.
                val fourthPageData = PageItem("Numbers", "Numbers indicate which finger to place", false, true, fingers = chordTabs)
                val fifthPageData = PageItem("C chord diagram", "This is the chord you'll be playing", false, false, fingers = chordTabs)
                listOf(firstPageData, secondPageData, thirdPageData,fourthPageData, fifthPageData)

            }
            "F" -> {
                val firstPageData = PageItem("Orange circle", "The orange circle indicates the position where to place a finger", true, fingers = removeFingerNumber(chordTabs))
                val secondPageData = PageItem("Numbers", "Numbers indicate which finger to place", false, true, fingers = chordTabs)
                val thirdPageData = PageItem("F chord diagram", "This is the chord you'll be playing", false, fingers = chordTabs)
                listOf(firstPageData, secondPageData, thirdPageData)

            }
            else -> listOf()
        }
    }

    /**
     * Builds a new list and leaves the input untouched. Each finger keeps its string and fret, and
     * its third constructor value becomes 0. For example, string 4, fret 2, value 3 becomes string
     * 4, fret 2, 0.
     */
    private fun removeFingerNumber(list: List<Finger>): List<Finger> {
        val result = ArrayList<Finger>()
        for (finger in list) {
            val fretNum = finger.fretNumber
            val stringNum = finger.stringNumber
            result.add(Finger(stringNum, fretNum, 0))
        }
        return result
    }
}
