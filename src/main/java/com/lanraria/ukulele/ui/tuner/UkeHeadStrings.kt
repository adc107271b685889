/*
 * Draws the four strings of a ukulele head over a wood pattern, and recolors each string by its
 * tuning state. Each string starts at a round peg holder, slants to the bottom of the wood
 * pattern, then runs straight down to the bottom of the view. drawStringAndHolders must run before
 * the first draw: it stores the pattern bounds, sizes the holders, builds one paint pair per note
 * and requests a redraw. onDraw then places the holders from those bounds and the view width.
 * setStringStatus animates a note's paint pair toward green or white, redrawing on every animation
 * frame.
 */
package com.lanraria.ukulele.ui.tuner

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import com.lanraria.ukulele.R
import kotlin.math.pow

class UkeHeadStrings constructor(context: Context) : View(context) {

    private var stringAnimator: ValueAnimator? = null
    /**
     * onDraw reads this, so drawStringAndHolders has to be called before the view is first drawn.
     */
    private lateinit var woodPatternRect: Rect
    private var woodPatternWidth: Int = 0
    private var woodPatternHeight: Int = 0
    /**
     * Holder diameter, set to one fifth of the pattern width, so a 500 px wide pattern gives 100
     * px holders.
     */
    private var stringHolderSize: Float = 0F
    /**
     * Keyed by string index 0 to 3, in the same order as notes.
     */
    private val stringHolderCenters: HashMap<Int, Pair<Float, Float>> = hashMapOf()
    private val notes: List<String> = listOf("C4", "E4", "G4", "A4")
    /**
     * Maps each note to its string paint and its holder ring paint, which always share one color.
     */
    private var stringAndHolderPaints: MutableMap<String, Pair<Paint, Paint>> = mutableMapOf()
    private var stringHolderSubPartPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#999999")
    }
    private var stringHolderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.lightGray)
    }

    fun drawStringAndHolders(woodPatternBounds: Rect) {
        woodPatternRect = woodPatternBounds
        woodPatternWidth = woodPatternRect.right - woodPatternRect.left
        woodPatternHeight = woodPatternRect.bottom - woodPatternRect.top
        stringHolderSize = woodPatternWidth / 5F
        // Paints are built only on the first call, so string widths keep the holder size from that
        // call.
        preparePaints()
        invalidate()
    }

    fun setStringStatus(note: String, status: TunerHeadView.TuningState) {
        // Unknown notes, and calls made before the paints exist, are ignored.
        if (notes.contains(note) && stringAndHolderPaints.isNotEmpty()) {
            // Starts from the string's current color, so a new status fades on from whatever is
            // shown.
            val animator = ValueAnimator.ofArgb(
                stringAndHolderPaints[note]!!.first.color, getStatusColor(status)
            )
            animator.duration = 250L
            animator.addUpdateListener { animation ->
                val value: Int = animation.animatedValue as Int
                stringAndHolderPaints[note]!!.first.color = value
                stringAndHolderPaints[note]!!.second.color = value
                invalidate()
            }
            animator.start()
            // Only the most recently started animator is kept.
            stringAnimator = animator
        }
    }

    /**
     * Only the Tuning state gives green; every other state gives white.
     */
    private fun getStatusColor(status: TunerHeadView.TuningState): Int = when (status) {
        TunerHeadView.TuningState.Tuning -> context.getColor(R.color.appGreen)
        else -> Color.WHITE
    }

    private fun preparePaints() {
        if (stringAndHolderPaints.isEmpty()) {
            for (i in 0..3) {
                val stringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Color.WHITE
                    style = Paint.Style.FILL
                    // Strings get thinner with index; with 100 px holders, C4 is 8 px wide and A4
                    // is 5 px.
                    strokeWidth = stringHolderSize * (8F - i) / 100
                }
                val holderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE
                    color = Color.WHITE
                    strokeWidth = 2F
                }
                stringAndHolderPaints[notes[i]] = Pair(stringPaint, holderPaint)
            }
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Holders 0 and 2 sit left of center and holders 1 and 3 sit right, each 27% of the
        // pattern width away; the top pair is at 35% of the pattern height, and the lower pair is
        // at 70% minus half a holder.
        stringHolderCenters[0] = Pair(
            width / 2 - woodPatternWidth * .27F,
            woodPatternRect.top + woodPatternHeight * .35F,
        )
        stringHolderCenters[1] = Pair(
            width / 2 + woodPatternWidth * .27F,
            woodPatternRect.top + woodPatternHeight * .35F,
        )
        stringHolderCenters[2] = Pair(
            width / 2 - woodPatternWidth * .27F,
            woodPatternRect.top + woodPatternHeight * .7F - stringHolderSize / 2F,
        )
        stringHolderCenters[3] = Pair(
            width / 2 + woodPatternWidth * .27F,
            woodPatternRect.top + woodPatternHeight * .7F - stringHolderSize / 2F,
        )

        val bottomEdge = height.toFloat()
        for (i in 0..3) {
            val stringPaint = stringAndHolderPaints[notes[i]]!!.first
            val holderPaint = stringAndHolderPaints[notes[i]]!!.second

            // base disc of the string holder, drawn below the string
            canvas?.drawCircle(
                stringHolderCenters[i]!!.first,
                stringHolderCenters[i]!!.second,
                stringHolderSize / 2F,
                stringHolderSubPartPaint
            )

            // (-1)^i is +1 for the left holders and -1 for the right ones, so each string leaves
            // its holder on the side toward the center; with 100 px holders and an 8 px string the
            // offset is 25 - 4 = 21 px.
            val xDelta = (stringHolderSize * 0.25F - stringPaint.strokeWidth * 0.5F) * (-1F).pow(i)
            val x1 = stringHolderCenters[i]!!.first + xDelta
            val y1 = stringHolderCenters[i]!!.second
            // The top holders feed the inner strings at ±6.6% of the pattern width, and the lower
            // holders feed the outer strings at ±20%.
            when (i) {
                0 -> {
                    val x2 = width * .5F - woodPatternWidth * .066F
                    val y2 = woodPatternRect.top + woodPatternHeight.toFloat()
                    canvas?.drawLine(x1, y1, x2, y2, stringPaint)
                    canvas?.drawLine(x2, y2, x2, bottomEdge, stringPaint)
                }

                1 -> {
                    val x2 = width * .5F + woodPatternWidth * .066F
                    val y2 = woodPatternRect.top + woodPatternHeight.toFloat()
                    canvas?.drawLine(x1, y1, x2, y2, stringPaint)
                    canvas?.drawLine(x2, y2, x2, bottomEdge, stringPaint)
                }

                2 -> {
                    val x2 = width * .5F - woodPatternWidth * .2F
                    val y2 = woodPatternRect.top + woodPatternHeight.toFloat()
                    canvas?.drawLine(x1, y1, x2, y2, stringPaint)
                    canvas?.drawLine(x2, y2, x2, bottomEdge, stringPaint)
                }

                3 -> {
                    val x2 = width * .5F + woodPatternWidth * .2F
                    val y2 = woodPatternRect.top + woodPatternHeight.toFloat()
                    canvas?.drawLine(x1, y1, x2, y2, stringPaint)
                    canvas?.drawLine(x2, y2, x2, bottomEdge, stringPaint)
                }
            }

            // The filled cap is drawn after the string so that it covers the string's start.
            canvas?.drawCircle(
                stringHolderCenters[i]!!.first,
                stringHolderCenters[i]!!.second,
                stringHolderSize / 4,
                stringHolderPaint
            )

            // The ring is drawn last, in the status color, over the cap.
            canvas?.drawCircle(
                stringHolderCenters[i]!!.first,
                stringHolderCenters[i]!!.second,
                stringHolderSize / 4,
                holderPaint
            )
        }
    }
}
