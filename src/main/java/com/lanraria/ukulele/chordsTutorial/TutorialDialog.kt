/*
 * Shows the chord tutorial as an undimmed dialog whose orange rounded background opens in two
 * steps, first across and then down, and closes the same way in reverse before dismissing. Pages
 * (home, how to read, how to play) are swapped inside fragment_container through the child
 * fragment manager and its back stack, and each page is handed this dialog on attach so its
 * buttons can call back here. onStart sizes the window, builds fresh animators from that size,
 * then either plays the opening animation or jumps straight to a requested page. fragmentName
 * records which page is showing.
 */
package com.lanraria.ukulele.chordsTutorial

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import com.lanraria.ukulele.R
import com.lanraria.ukulele.services.eventanalytics.AnalyticsEvent
import com.lanraria.ukulele.services.eventanalytics.EventAnalyticsService
import com.lanraria.ukulele.utils.Keys

private const val ARG_FRAGMENT_NAME = "fragment_name"
private const val ARG_CHORD_NAME = "chord_name"

class TutorialDialog : DialogFragment() {

    private val TAG = "HomeViewDialog"
    private var _width = 0
    private var _height = 0
    /**
     * Background height in pixels during the sideways steps; the vertical steps start from and end
     * at this height.
     */
    private val defHeight = 40
    private var animatorX_IsWorking = false
    /**
     * Keeps startAnimatorY from being started again by each later X update at or past 85%.
     */
    private var animatorY_IsWorking = false
    private val animationDuration = 400L
    /**
     * Must be assigned before either how-to button is clicked, since reading an unset lateinit
     * throws.
     */
    lateinit var eventAnalyticsService: EventAnalyticsService

    /**
     * Holds the page requested at creation, then the page being shown; onStart resets it to
     * HOME_FRAGMENT at its end.
     */
    private var fragmentName = Keys.NO_FRAGMENT
    /**
     * Passed to both how-to pages and to the analytics events; falls back to "C" when the argument
     * is missing.
     */
    var chordName: String  = "C"
        private set

    /**
     * Told when closing begins, before the closing animation runs, not when the dialog is finally
     * dismissed.
     */
    var delegate: DialogCloseDelegate? = null

    private lateinit var animatorX: ValueAnimator
    private lateinit var animatorY: ValueAnimator

    val openedFragment: String
        get() = fragmentName

    companion object {
        @JvmStatic
        fun newInstance(fragmentName: String = Keys.NO_FRAGMENT, chordName: String = "C") =
            TutorialDialog().apply {
                // Values go through the arguments bundle, so onCreate reads them back here and
                // they are kept if the fragment is recreated.
                arguments = Bundle().apply {
                    putString(ARG_FRAGMENT_NAME, fragmentName)
                    putString(ARG_CHORD_NAME, chordName)
                }
            }
    }

    /**
     * Gives each known page this dialog, so its buttons can call cancelClicked, howToReadClicked
     * and howToPlayClicked; other fragments are ignored.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        if(childFragment is TutorialHomeFragment)
            childFragment.setParentDialog(this)
        else if(childFragment is HowToPlayFragment)
            childFragment.setParentDialog(this)
        else if(childFragment is HowToReadFragment)
            childFragment.setParentDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            this.fragmentName = it.getString(ARG_FRAGMENT_NAME) ?: Keys.NO_FRAGMENT
            this.chordName = it.getString(ARG_CHORD_NAME) ?: "C"
            Log.d(TAG, "onCreate: chordName = $chordName")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.big_round_corner)
        dialog?.window?.setDimAmount(0F)

        return inflater.inflate(R.layout.fragment_tutorial_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Both sizes must be set before prepareAnimators, because each animator keeps the end
        // value it was built with.
        _width = (resources.displayMetrics.widthPixels * Keys.DIALOG_WIDTH_PERCENTAGE).toInt()
        _height = (resources.displayMetrics.heightPixels * Keys.DIALOG_HEIGHT_PERCENTAGE).toInt()

        dialog!!.window?.setLayout(_width, _height)
        // Only cancelClicked closes the dialog, so it can run its closing animation.
        dialog!!.setCanceledOnTouchOutside(false)

        // The pages stay hidden until the opening animation reveals them, or until a requested
        // page is shown below.
        requireView().findViewById<FrameLayout>(R.id.fragment_container)?.visibility = View.INVISIBLE

        // Pages are pushed on the first start only; later starts keep the back stack as it is.
        // Home is pushed first, so a page pushed straight after it from fragmentName can then be
        // popped back to home.
        val firstStart = childFragmentManager.backStackEntryCount == 0
        if (firstStart) replaceFragment(TutorialHomeFragment.newInstance(), "TutorialHomeFragment")

        requireView().findViewById<View>(R.id.background_view)?.background = getRoundCornerShape(requireContext().getColor(R.color.appOrange))

        // Rebuilt on every start so the animators match the current size.
        prepareAnimators()

        // Only a first start without a requested page plays the opening animation; later starts
        // reach the else branch.
        if(fragmentName == Keys.NO_FRAGMENT) {
            startAnimatorX()
        }
        else {
            if(firstStart && fragmentName == Keys.HOW_TO_PLAY_FRAGMENT)
                replaceFragment(HowToPlayFragment.newInstance(chordName), "HowToPlayFragment")
            else if(firstStart && fragmentName == Keys.HOW_TO_READ_FRAGMENT)
                replaceFragment(HowToReadFragment.newInstance(chordName), "HowToReadFragment")

            requireView().findViewById<FrameLayout>(R.id.fragment_container)?.visibility = View.VISIBLE
        }
        // Later onStart calls go to the else branch: no page is pushed again, the container is
        // shown at once, and the opening animation does not replay.
        fragmentName = Keys.HOME_FRAGMENT
    }

    /**
     * Stops any running open or close step. The lateinit animators are set here, because onStart
     * always runs prepareAnimators before a pause.
     */
    override fun onPause() {
        super.onPause()
        animatorX.cancel()
        animatorY.cancel()
    }

    private fun prepareAnimators() {
        // Width runs from 0 to the full width, and height from defHeight to the full height, each
        // over 400 ms.
        val animatorX = ValueAnimator.ofInt(0, _width)
        animatorX.duration = animationDuration
        this.animatorX = animatorX

        val animatorY = ValueAnimator.ofInt(defHeight, _height)
        animatorY.duration = animationDuration
        this.animatorY = animatorY
    }

    private fun startAnimatorX() {

        animatorX.start()
        animatorX.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val value = animator.animatedValue as Int

                setBackgroundWidthAndHeight(value, defHeight)
                // Integer percentage. With _width 900, a value of 765 gives 85 and starts the
                // vertical step, and 891 gives 99 and stops this one; the vertical step then sets
                // the full _width on each of its updates.
                val percentage = value * 100 / _width
                if(percentage >= 85 && !animatorY_IsWorking)
                {
                    startAnimatorY()
                    animatorY_IsWorking = true
                }
                if(percentage >= 99)
                {
                    // stopAnimator also drops this listener, so a later reverse run of the same
                    // animator fires only its own listener.
                    stopAnimator(animatorX)
                    animatorX_IsWorking = false
                }
            }
        })
    }

    private fun startAnimatorXInReverse(){
        animatorX.start()
        animatorX.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val value = animator.animatedValue as Int

                // Width shrinks from _width toward 0 as the value rises, and the dialog is
                // dismissed once the value reaches 99% of _width.
                setBackgroundWidthAndHeight(_width - value, defHeight)

                val percentage = value * 100 / _width
                if(percentage >= 99)
                {
                    stopAnimator(animatorX)
                    dismiss()
                }
            }
        })
    }

    private fun startAnimatorY() {
        // Local to this run, so the pages are made visible only once per opening.
        var fragmentContainerIsVisible = false

        animatorY.start()
        animatorY.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val value = animator.animatedValue as Int

                setBackgroundWidthAndHeight(_width, value)

                // With _height 1000, a value of 900 gives 90 and shows the pages near the end of
                // the growth.
                val percentage = value * 100 / _height
                if(percentage >= 90 && !fragmentContainerIsVisible)
                {
                    requireView().findViewById<FrameLayout>(R.id.fragment_container)?.visibility = View.VISIBLE
                    fragmentContainerIsVisible = true
                }
                if(percentage >= 99)
                {
                    stopAnimator(animatorY)
                    animatorY_IsWorking = false
                }
            }
        })

    }

    private fun startAnimatorYInReverse(){
        animatorY.start()
        animatorY.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animator: ValueAnimator) {
                val value = animator.animatedValue as Int

                // Runs from _height - defHeight down to 0. With _height 1000, the offset starts at
                // 960 and first reaches defHeight when the value is 960.
                val offsetBasedOnHeight = _height - value

                setBackgroundWidthAndHeight(_width, offsetBasedOnHeight)

                if(offsetBasedOnHeight <= defHeight)
                {
                    // Starts the sideways shrink once, because stopAnimator then removes this
                    // listener before another update.
                    startAnimatorXInReverse()
                    stopAnimator(animatorY)
                    animatorX_IsWorking = true
                }
            }
        })
    }

    private fun setBackgroundWidthAndHeight(currentWidth:Int, currentHeight: Int) {
        requireView().findViewById<View>(R.id.background_view)?.let {
            // Writing the params back through the setter makes the view lay out again at the new
            // size.
            val layoutParams = requireView().findViewById<View>(R.id.background_view)?.layoutParams
            layoutParams?.width = currentWidth
            layoutParams?.height = currentHeight
            it.layoutParams = layoutParams
        }
    }

    private fun stopAnimator(animator: ValueAnimator) {
        animator.cancel()
        animator.removeAllUpdateListeners()
    }


    /**
     * The pages are hidden first so they do not show while the background shrinks; the delegate is
     * told before the animation starts.
     */
    fun cancelClicked(){
        requireView().findViewById<FrameLayout>(R.id.fragment_container)?.visibility = View.INVISIBLE

        delegate?.onDialogClosed()

        startAnimatorYInReverse()
    }

    fun backClicked(){
        // Pops one page, which brings home back, because the back stack holds home with at most
        // one page pushed after it.
        childFragmentManager.popBackStack()

        fragmentName = Keys.HOME_FRAGMENT
    }

    fun howToReadClicked() {

        eventAnalyticsService.submit(
            AnalyticsEvent.customEvent("INeedHelp.HowToRead",
                mapOf("chord" to chordName ))
        )

        replaceFragment(HowToReadFragment.newInstance(chordName), "HowToReadFragment")
        fragmentName = Keys.HOW_TO_READ_FRAGMENT
    }

    fun howToPlayClicked() {

        eventAnalyticsService.submit(
            AnalyticsEvent.customEvent("INeedHelp.HowToPlay",
                mapOf("chord" to chordName ))
        )

        replaceFragment(HowToPlayFragment.newInstance(chordName), "HowToPlayFragment")
        fragmentName = Keys.HOW_TO_PLAY_FRAGMENT
    }

    /**
     * Each page is put on the back stack under its tag, so backClicked can return to the page
     * below it.
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container, fragment)
            .addToBackStack(tag)
            .commit()
    }


    private fun getRoundCornerShape(color: Int, cornerRadius: Float = 80F) = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        // Eight values are an x and y radius for each corner, all equal here, so every corner gets
        // the same 80 px rounding by default.
        cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius,
            cornerRadius, cornerRadius, cornerRadius, cornerRadius)
        setColor(color)
    }

}
