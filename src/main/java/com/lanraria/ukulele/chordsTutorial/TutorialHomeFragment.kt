/*
 * Shows the tutorial's home page, whose cancel, how-to-read and how-to-play buttons only forward
 * to the parent TutorialDialog, which handles the navigation and closing. The dialog reference
 * comes from setParentDialog, which the dialog calls when this fragment attaches; until then,
 * clicks do nothing. The page slides in and out with inflated transitions, and its question marks
 * are sized from the dialog height.
 */
package com.lanraria.ukulele.chordsTutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.transition.Transition
import androidx.transition.TransitionInflater

import com.lanraria.ukulele.R
import com.lanraria.ukulele.utils.Keys

class TutorialHomeFragment : Fragment() {

    private val TAG = "TutorialHomeFragment";

    /**
     * Stays null until TutorialDialog calls setParentDialog on attach.
     */
    private var dialog : TutorialDialog? = null

    fun setParentDialog(dialog: TutorialDialog){
        this.dialog = dialog
    }

    companion object {

        @JvmStatic
        fun newInstance() =
            TutorialHomeFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val transition: Transition

        val inflater = TransitionInflater.from(requireContext())
        transition = inflater.inflateTransition(R.transition.slide_right)

        // Used when the dialog replaces this page with a how-to page and when back brings it in
        // again.
        this.enterTransition = transition

        val secondTransition = inflater.inflateTransition(R.transition.slide_left)
        exitTransition = secondTransition
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tutorial_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageButton>(R.id.cancel_button).setOnClickListener() {
            dialog?.cancelClicked()
        }

        requireView().findViewById<ImageButton>(R.id.read_button).setOnClickListener() {
            dialog?.howToReadClicked()
        }

        requireView().findViewById<ImageButton>(R.id.play_button).setOnClickListener() {
            dialog?.howToPlayClicked()
        }
    }

    override fun onStart() {
        super.onStart()

        // Uses the same formula as TutorialDialog's window height. A 1000 px height gives 35,
        // which is applied in TextView's default scaled-pixel unit.
        val _height = (resources.displayMetrics.heightPixels * Keys.DIALOG_HEIGHT_PERCENTAGE).toInt()

        requireView().findViewById<TextView>(R.id.question_mark1).textSize = _height * 0.035F
        requireView().findViewById<TextView>(R.id.question_mark2).textSize = _height * 0.035F
    }

}
