/*
 * Hosts the tuner's grid, pointer, trace and labels from an inflated layout and turns each pitch
 * reading into a pointer position, a trace entry, cent text and too-high/too-low labels. scroll
 * advances the grid's and the trace's cursors and clears the new trace slot, and pointerCent
 * writes its reading into that slot, so the trace gets one entry per scroll step. The last reading
 * and the run length of missing readings persist between calls to decide when the tuned state ends
 * and when the pointer returns to centre.
 */
package com.lanraria.ukulele.tuner

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanraria.ukulele.R

import kotlin.math.abs
import kotlin.math.roundToInt

class TunerGridView : ConstraintLayout {

    /**
     * The children are bound here, so every lateinit field is set once construction returns.
     */
    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs) {
        View.inflate(context, R.layout.tuner_grid_view, this)

        gridView = findViewById(R.id.gridView)
        pointerView = findViewById(R.id.pointerView)
        traceHistoryView = findViewById(R.id.traceHistoryView)
        tooHighLabel = findViewById(R.id.tooHighLabel)
        tooLowLabel = findViewById(R.id.tooLowLabel)
        noteLabel = findViewById(R.id.noteLabel)
    }

    /**
     * Told the note name when a reading within ±8 cents coincides with animateSuccess returning
     * true.
     */
    interface TunerGridViewDelegate {
        fun setStringToTuned(note: String)
    }

    lateinit var gridView: GridView
    lateinit var pointerView: PointerView
    lateinit var traceHistoryView: TraceHistoryView
    lateinit var tooHighLabel: TextView
    lateinit var tooLowLabel: TextView
    lateinit var noteLabel: TextView

    var delegate: TunerGridViewDelegate? = null
    /**
     * Cent value passed to the previous pointerCent call, null included.
     */
    var previousCent: Float? = null
    /**
     * Consecutive null readings; any valid reading resets it.
     */
    var howManyPreviousNil = 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Squares are 12% of this view's height and trace dots are 4% of a square apart, the same
        // distance scroll moves the grid per step; height 500 gives 60 px squares and dots 2.4 px
        // apart.
        val contentHeight = (bottom - top).toFloat()
        gridView.gridSquareDimension = 0.12f * contentHeight
        traceHistoryView.dotDistance = gridView.gridSquareDimension * 0.04f
    }

    fun scroll() {
        if (traceHistoryView == null) return

        // Update gridview
        gridView.cursor += gridView.gridSquareDimension * 0.04f
        // Subtracting one square keeps cursor no larger than gridSquareDimension.
        if (gridView.cursor > gridView.gridSquareDimension) {
            gridView.cursor -= gridView.gridSquareDimension
        }
        gridView.invalidate()

        // Update trace history
        traceHistoryView.cursor += 1
        // Wraps to 0 after 999; clearing the new slot leaves a gap there unless pointerCent writes
        // into it.
        traceHistoryView.cursor %= traceHistoryView.traceHistorySize
        traceHistoryView.traceHistory[traceHistoryView.cursor] = null
        traceHistoryView.invalidate()
    }

    fun pointerCent(cent: Float?, note: String?) {
        cent?.let { validCent ->
            // A valid reading ends a run of missing ones.
            howManyPreviousNil = 0
            // Clamping to ±222 cents limits travel to about half the width left after 1.1 pointer
            // widths (222 × 0.00225 ≈ 0.4995); width 1000, pointer 100 and 100 cents give 0.225 ×
            // 890 ≈ 200 px right.
            pointerView.translationX = validCent.coerceAtLeast(-222f).coerceAtMost(222f) * 0.00225f * (width - pointerView.width * 1.1f)

            // The trace stores the same pixel offset, which TraceHistoryView draws relative to its
            // own centre.
            traceHistoryView.traceHistory[traceHistoryView.cursor] =
                validCent.coerceAtLeast(-222f).coerceAtMost(222f) * 0.00225f * (width - pointerView.width * 1.1f)

            // Shown in tens of cents, rounded: 37 cents shows "4".
            pointerView.centValue = (validCent / 10).roundToInt().toString()

            // The delegate hears only when animateSuccess returns true and note is non-null.
            if (abs(validCent) < 8) {
                if (pointerView.animateSuccess() && note != null)
                    delegate?.setStringToTuned(note)
            } else {
                // A tuned previous reading ends the tuned state.
                previousCent?.let { if (abs(it) < 8) pointerView.endSuccess() }
            }

            when {
                // Between -10 and 10 cents no label shows, so readings 8 to 10 cents off are
                // neither tuned nor labelled.
                validCent > 10 -> {
                    tooHighLabel.visibility = View.VISIBLE
                    tooLowLabel.visibility = View.INVISIBLE
                }
                validCent < -10 -> {
                    tooHighLabel.visibility = View.INVISIBLE
                    tooLowLabel.visibility = View.VISIBLE
                }
                else -> {
                    tooHighLabel.visibility = View.INVISIBLE
                    tooLowLabel.visibility = View.INVISIBLE
                }
            }
        } ?: run {
            pointerView.endSuccess()

            // For the first 8 missing readings in a row the pointer stays put; because
            // previousCent is overwritten with cent below, only the first of them finds a value to
            // repeat into the trace.
            if (howManyPreviousNil < 8) {
                previousCent?.let {
                    traceHistoryView.traceHistory[traceHistoryView.cursor] =
                        0.00225f * it.coerceAtLeast(-222f).coerceAtMost(222f) * (width - pointerView.width * 1.1f)
                }
            } else {
                // From the ninth consecutive miss on, every call glides the pointer back to centre
                // over 100 ms and clears the cent text and the trace slot.
                val anim = ObjectAnimator.ofFloat(pointerView, "translationX", 0f)
                anim.duration = 100
                anim.start()
                pointerView.centValue = ""
                traceHistoryView.traceHistory[traceHistoryView.cursor] = null
            }
            howManyPreviousNil += 1
            tooHighLabel.visibility = View.INVISIBLE
            tooLowLabel.visibility = View.INVISIBLE
        }
        // Set after both branches, so a null here leaves the next call with no previous reading.
        previousCent = cent
        noteLabel.text = note ?: ""
        pointerView.invalidate()
    }
}
