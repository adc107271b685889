/*
 * A two-option toggle view made of three layers: a track background, a highlight box in one of two
 * equal slots, and a row of two labels. init adds the box layer before the label layer, so
 * FrameLayout draws the labels over the box. switchState flips selectorState and slides the box's
 * X to 0 for chords or half the track width for rhythm. removeChords and removeRhythm hide one
 * label and shrink the track to a single slot, switching first if the removed option was the
 * selected one.
 */
package com.lanraria.ukulele.result

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.lanraria.ukulele.R

/*
Used to select beats to see chords or rythm
To use set .selectorState = RhythmChordsSelector.SelectorState.CHORDS or
.selectorState = RhythmChordsSelector.SelectorState.RHYTHM
 */
class RhythmChordsSelector(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    lateinit var chordsTextView: TextView
    lateinit var rhythmTextView: TextView

    lateinit var track: LinearLayout
    lateinit var whiteBox: View

    /**
     * Starts on CHORDS, which matches the box's initial X of 0 in the left slot.
     */
    var selectorState = SelectorState.CHORDS

    enum class SelectorState{
        RHYTHM, CHORDS
    }

    init{
        setBackgroundResource(R.drawable.chord_rythm_selector_track)
        // Must run before textBoxLayout so that the labels are drawn on top of the box.
        whiteBoxLayout()
        textBoxLayout()
    }

    // Inner selection box
    private fun whiteBoxLayout(){

        track = LinearLayout(context)
        val frameParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        // 2 dp turned into pixels; at a density of 3.0 this gives a 6 px margin on each side,
        // letting the track background show around the box.
        val padding = 2.getPx()
        frameParams.setMargins(padding, padding, padding, padding)

        whiteBox = View(context)
        whiteBox.setBackgroundResource(R.drawable.chord_rythm_selected)

        val linearParams : LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        linearParams.weight = 1f

        // With a weight sum of 2 and the box's weight of 1, the box takes half the track, and the
        // other half stays empty.
        track.weightSum = 2f
        track.orientation = LinearLayout.HORIZONTAL
        track.addView(whiteBox, linearParams)

        this.addView(track, frameParams)
    }


    fun removeChords (){
        if(selectorState == SelectorState.CHORDS){
            // Switching first leaves selectorState on RHYTHM, the only option still shown.
            switchState()
        }
        chordsTextView.visibility = View.GONE
        // With a sum of 1, the single weighted box fills the whole track, since only one label
        // remains, so it goes back to the track's left edge.
        track.weightSum = 1f
        // Auto-cancel stops the 500 ms slide that switchState just started on the same property,
        // so the box ends at X 0 instead of half the width.
        ObjectAnimator.ofFloat(whiteBox, "X", 0f).apply { setAutoCancel(true) }.start()
    }

    fun removeRhythm (){
        if(selectorState == SelectorState.RHYTHM){
            // Switching to CHORDS slides the box to X 0, which is where it has to sit once it
            // fills the single slot.
            switchState()
        }
        rhythmTextView.visibility = View.GONE
        // No move is needed here, because when chords are selected the box is already at X 0.
        track.weightSum = 1f
    }

    fun switchState () {
        var newPosition = 0f

        when (selectorState) {
            SelectorState.CHORDS -> {
                selectorState = SelectorState.RHYTHM
                // Each slot is half the track, so a 400 px track moves the box to 200; before
                // layout the width is 0, so the box stays at 0.
                newPosition = track.width.toFloat()/2f
            }
            SelectorState.RHYTHM -> {
                selectorState = SelectorState.CHORDS
                newPosition = 0f
            }
        }

        val objAnimator = ObjectAnimator.ofFloat(whiteBox, "X", newPosition)
        // Takes 500 ms, easing in and out.
        objAnimator.duration = 500
        objAnimator.interpolator = AccelerateDecelerateInterpolator()
        objAnimator.start()
    }

    // Text boxes for chords and rythm
    private fun textBoxLayout(){

        val linearLayout = LinearLayout(context)
        val frameParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        // Chords text view

        chordsTextView = TextView(context)
        chordsTextView.setTextColor(Color.BLACK)
        chordsTextView.text = chordsTextView.resources.getString(R.string.chords)
        chordsTextView.gravity = Gravity.CENTER

        try {
            // getFont can return null, and the !! turns that into an exception; it is caught
            // together with resource errors, so the label keeps its default typeface.
            chordsTextView.typeface = ResourcesCompat.getFont(chordsTextView.context, R.font.lato)!!
        } catch (e: Exception){
        }

        // Rythm text view
        rhythmTextView = TextView(context)
        rhythmTextView.setTextColor(Color.BLACK)
        rhythmTextView.text = rhythmTextView.resources.getString(R.string.rhythm)
        rhythmTextView.gravity = Gravity.CENTER

        try {
            rhythmTextView.typeface = ResourcesCompat.getFont(rhythmTextView.context, R.font.lato)!!
        } catch (e: Exception){
        }

        // Zero width with weight 1 for both labels splits the row into two equal halves that line
        // up with the track's two slots.
        val linearParams : LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        linearParams.weight = 1f

        linearLayout.orientation = LinearLayout.HORIZONTAL

        linearLayout.addView(chordsTextView, linearParams)
        linearLayout.addView(rhythmTextView, linearParams)

        this.addView(linearLayout, frameParams)
    }

    /**
     * Multiplies a dp count by the system display density and truncates the result to whole
     * pixels.
     */
    private fun Int.getPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
}
