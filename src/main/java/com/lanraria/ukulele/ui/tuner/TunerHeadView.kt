/*
 * Draws a ukulele tuner head as a custom ViewGroup: a head image, a half-transparent wood pattern
 * over it, the strings, four pegs and four string buttons. The notes C4, E4, G4 and A4 are the
 * shared keys of pegs, stringButtons and stringTuned. The children are created once, but onLayout
 * removes and re-adds all of them, placing each from the view's width and the head drawable's
 * aspect ratio. highlightNote moves the Tuning state from one peg and string to another. A button
 * tap calls the delegate first, then stringButtonClicked updates the button scale and state.
 */
package com.lanraria.ukulele.ui.tuner

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.lanraria.ukulele.R

class TunerHeadView(context: Context, private val attrs: AttributeSet) : ViewGroup(context, attrs) {

    /**
     * Called with the tapped button's note, only while isInteractionEnabled is true, and before
     * the button's look changes.
     */
    interface TunerHeadViewDelegate {
        fun stringNoteChosen(note: String)
    }

    private val TAG = "UkeHeadView"
    var delegate: TunerHeadViewDelegate? = null
    /**
     * Read only in onLayout, where it scales the head and buttons by 0.8, so a change shows only
     * at the next layout pass whose bounds changed.
     */
    var smallSize = false
    /**
     * When false, a tap does nothing at all: no delegate call and no change to the buttons.
     */
    var isInteractionEnabled = true

    private val tunerHeadDrawable: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.tuner_head, null)
    private val woodPatterDrawable: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.tuner_head_wood_pattern, null)
    private val tunerImageView = ImageView(context)
    private val woodPatternImageView = ImageView(context)
    private val ukeStrings = UkeHeadStrings(context)
    /**
     * onLayout force-unwraps these four note keys, so none may be removed.
     */
    private var pegs: MutableMap<String, PegView> = mutableMapOf()
    var stringButtons: MutableMap<String, StringButton> = mutableMapOf()


    /**
     * Empty means no note is highlighted.
     */
    private var lastPlayedNote = ""

    /**
     * Starts false for each of the four notes; stringButtonClicked reads it to choose a button's
     * tuned or untuned look.
     */
    val stringTuned: MutableMap<String, Boolean> = mutableMapOf()
    /**
     * Empty means no button is selected.
     */
    var lastButtonClickedNote = ""

    enum class TuningState {
        Tuning,
        Default
    }

    init {
        pegs["C4"] = PegView(context)
        pegs["E4"] = PegView(context)
        pegs["G4"] = PegView(context)
        pegs["A4"] = PegView(context)

        stringButtons["C4"] = StringButton(context)
        stringButtons["E4"] = StringButton(context)
        stringButtons["G4"] = StringButton(context)
        stringButtons["A4"] = StringButton(context)


        stringTuned["C4"] = false
        stringTuned["E4"] = false
        stringTuned["G4"] = false
        stringTuned["A4"] = false
    }

    /**
     * Resets the previous note before setting the new one, so null or "" just clears the
     * highlight. After "C4", highlightNote("E4") sets C4 to Default and E4 to Tuning. A note with
     * no peg skips the peg but still updates the strings view.
     */
    fun highlightNote(note: String?) {
        if (lastPlayedNote.count() > 0) {
            pegs[lastPlayedNote]?.setStatus(TuningState.Default)
            ukeStrings.setStringStatus(lastPlayedNote, TuningState.Default)
        }

        if (note != null && note.count() > 0) {
            pegs[note]?.setStatus(TuningState.Tuning)
            ukeStrings.setStringStatus(note, TuningState.Tuning)
        }

        lastPlayedNote = note ?: ""
    }

    private val matchParentLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The children are rebuilt only when the bounds changed.
        if (!changed) return

        // addViewInLayout adds children without asking for another layout pass. The order of adds
        // is the drawing order: pegs, head, wood pattern, strings, buttons.
        removeAllViews()

        // Throws if the head drawable failed to load.
        val drawableRatio = (tunerHeadDrawable!!.intrinsicWidth.toFloat() / tunerHeadDrawable.intrinsicHeight.toFloat())

        val sizeFactor = if (smallSize) 0.8 else 1.0
        // fit the image
        val tunerViewHeight = (sizeFactor * 0.44 * (r - l)) / drawableRatio
        // The head's width is always 0.44 of the view width (0.352 when small). With width 1000
        // and ratio 0.5 it is 880 tall and 440 wide, left 280, and its top is the view height
        // minus 880, so it sits centred on the bottom edge.
        val tunerViewWidth = tunerViewHeight * drawableRatio
        val tunerImageViewLeft = (((r - l) - tunerViewWidth) / 2).toInt()
        val tunerImageViewTop = (b - t - tunerViewHeight).toInt()
        val tunerImageViewWidth = tunerViewWidth.toInt()
        val tunerImageViewHeight = tunerViewHeight.toInt()

        // pegs
        val pegSize = (tunerViewWidth * 0.33).toInt()
        // A peg is a third of the head's width. Left pegs stick out 70% of their size past the
        // head's left edge, and right pegs 70% past its right edge. Rows are centred at 30% and
        // 55% of the head's height. With the numbers above: size 145, left 178, right 676.
        val leftPegsLeft = (tunerImageViewLeft - (pegSize * 0.7)).toInt()
        val rightPegsLeft = (tunerImageViewLeft + tunerImageViewWidth - (pegSize * 0.3)).toInt()
        val topPegsTop = (tunerImageViewTop + (tunerViewHeight * 0.3) - (pegSize * 0.5)).toInt()
        val bottomPegsTop = (tunerImageViewTop + (tunerViewHeight * 0.55) - (pegSize * 0.5)).toInt()

        // top left
        pegs["C4"]!!.apply {
            layout(leftPegsLeft, topPegsTop, leftPegsLeft + pegSize, topPegsTop + pegSize)
            drawPeg(PegView.Direction.Left)
        }

        // top right
        pegs["E4"]!!.apply {
            layout(rightPegsLeft, topPegsTop, rightPegsLeft + pegSize, topPegsTop + pegSize)
            drawPeg(PegView.Direction.Right)
        }

        // lower left
        pegs["G4"]!!.apply {
            layout(leftPegsLeft, bottomPegsTop, leftPegsLeft + pegSize, bottomPegsTop + pegSize)
            drawPeg(PegView.Direction.Left)
        }

        // lower right
        pegs["A4"]!!.apply {
            layout(rightPegsLeft, bottomPegsTop, rightPegsLeft + pegSize, bottomPegsTop + pegSize)
            drawPeg(PegView.Direction.Right)
        }

        // Pegs are added before the head image, so the head is drawn over their inner part.
        for (pegEntry in pegs) {
            addViewInLayout(pegEntry.value, -1, LayoutParams(pegSize, pegSize))
        }

        // add uke head image
        tunerImageView.apply {
            layout(tunerImageViewLeft, tunerImageViewTop, tunerImageViewLeft + tunerImageViewWidth, tunerImageViewTop + tunerImageViewHeight)
            setImageDrawable(tunerHeadDrawable)
            scaleType = ImageView.ScaleType.FIT_XY
        }
        addViewInLayout(tunerImageView, -1, matchParentLayoutParams)

        // wood pattern
        val woodPatternHeight = (b - t) - ((b - t - tunerImageViewTop) * (tunerHeadDrawable.intrinsicHeight.toFloat() - woodPatterDrawable!!.intrinsicHeight) / tunerHeadDrawable.intrinsicHeight.toFloat())

        // woodPatternHeight is a bottom coordinate. It sits above the view bottom by the part of
        // the head's height that the wood drawable's height does not cover. With a head drawable
        // 800 tall, a wood drawable 600 tall and a head view 880 tall, it is the view height minus
        // 220. Throws if the wood drawable failed to load.
        woodPatternImageView.apply {
            layout(tunerImageViewLeft, tunerImageViewTop, tunerImageViewLeft + tunerImageViewWidth, woodPatternHeight.toInt())
            setImageDrawable(woodPatterDrawable)
            alpha = 0.5f
        }
        addViewInLayout(woodPatternImageView, -1, matchParentLayoutParams)

        // uke strings
        ukeStrings.apply {
            // The strings view covers the whole view. The rect gives it the head area down to the
            // wood pattern's bottom.
            layout(0, 0, r - l, b - t)
            drawStringAndHolders(Rect(tunerImageViewLeft, tunerImageViewTop, tunerImageViewLeft + tunerImageViewWidth, woodPatternHeight.toInt()))
        }
        addViewInLayout(ukeStrings, -1, matchParentLayoutParams)

        // string Buttons
        val stringButtonSize = sizeFactor.toFloat() * 0.8f * leftPegsLeft
        // Buttons are 80% of the space left of the left pegs (times 0.8 when small). Each side is
        // inset by 10% of that space, and the rows line up with the peg rows. With leftPegsLeft
        // 178: size 142.4, C4/G4 left 17, E4/A4 left 838.
        val c4ButtonLeft = (leftPegsLeft * 0.1).toInt()
        val e4ButtonLeft = rightPegsLeft + pegSize + (leftPegsLeft * 0.1).toInt()
        val upperStringButtonTop = (tunerImageViewTop + (tunerViewHeight * 0.3) - (stringButtonSize * 0.5)).toInt()
        val lowerStringButtonTop = (tunerImageViewTop + (tunerViewHeight * 0.55) - (stringButtonSize * 0.5)).toInt()

        val stringButtonLayoutParams = LayoutParams(stringButtonSize.toInt(), stringButtonSize.toInt())
        // top left
        stringButtons["C4"]!!.apply {
            layout(c4ButtonLeft, upperStringButtonTop, (c4ButtonLeft + stringButtonSize).toInt(), (upperStringButtonTop + stringButtonSize).toInt())
            drawStringButton(stringButtonSize, "C4")
            // Set on every layout pass; each call replaces the button's earlier listener.
            setOnClickListener {
                if (!isInteractionEnabled) return@setOnClickListener
                delegate?.stringNoteChosen("C4")
                stringButtonClicked("C4")
            }
        }

        // top right
        stringButtons["E4"]!!.apply {
            layout(e4ButtonLeft, upperStringButtonTop, (e4ButtonLeft + stringButtonSize).toInt(), (upperStringButtonTop + stringButtonSize).toInt())
            drawStringButton(stringButtonSize, "E4")
            setOnClickListener {
                if (!isInteractionEnabled) return@setOnClickListener
                delegate?.stringNoteChosen("E4")
                stringButtonClicked("E4")
            }
        }

        // lower left
        stringButtons["G4"]!!.apply {
            layout(c4ButtonLeft, lowerStringButtonTop, (c4ButtonLeft + stringButtonSize).toInt(), (lowerStringButtonTop + stringButtonSize).toInt())
            drawStringButton(stringButtonSize, "G4")
            setOnClickListener {
                if (!isInteractionEnabled) return@setOnClickListener
                delegate?.stringNoteChosen("G4")
                stringButtonClicked("G4")
            }
        }

        // lower right
        stringButtons["A4"]!!.apply {
            layout(e4ButtonLeft, lowerStringButtonTop, (e4ButtonLeft + stringButtonSize).toInt(), (lowerStringButtonTop + stringButtonSize).toInt())
            drawStringButton(stringButtonSize, "A4")
            setOnClickListener {
                if (!isInteractionEnabled) return@setOnClickListener
                delegate?.stringNoteChosen("A4")
                stringButtonClicked("A4")
            }
        }

        // Added last, so the buttons are drawn above everything else.
        for (stringButtonEntry in stringButtons) {
            addViewInLayout(stringButtonEntry.value, -1, stringButtonLayoutParams)
        }
    }

    /**
     * Public, so a caller can change the selection without the delegate being called.
     */
    fun stringButtonClicked(note: String) {
        val selectButton = stringButtons[note]
        // When no button has been selected yet, the lookup with "" finds nothing.
        val previousButton = stringButtons[lastButtonClickedNote]

        if (lastButtonClickedNote.count() > 0) {
            // The scale is left alone when the same note is tapped again. The previous-state call
            // and then the current-state call both reach that one button, so it ends up marked as
            // current.
            if (lastButtonClickedNote != note) previousButton?.setScale(1.0f, animated = true)
            previousButton?.setToPreviousStringButton(stringTuned[lastButtonClickedNote] ?: false)
        }

        // An empty note deselects the previous button and selects none.
        if (note.count() > 0) {
            if (lastButtonClickedNote != note) selectButton?.setScale(1.2f, animated = true)
            selectButton?.setCurrentStringButton(stringTuned[note] ?: false)
        }

        lastButtonClickedNote = note
    }


}
