/*
 * Draws a ukulele head and neck with frets, four strings and circles marking finger positions.
 * Each onDraw reads the current size and runs the drawing steps in a fixed order: head, neck,
 * frets, strings, then fingers. The fret and string steps fill two position arrays that the finger
 * step reads, so fingers must come last. placeFingers stores the Finger list and redraws.
 * animateFrets and animateStrings share one looping color animation that writes into the per-fret
 * or per-string paints; attaching restarts it and detaching cancels it.
 */
package com.lanraria.ukulele.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.animation.doOnCancel
import com.lanraria.ukulele.R
import com.lanraria.ukulele.managers.Finger

class UkuleleNeckView (context: Context, attrs: AttributeSet) : View(context,attrs) {
    private val TAG = "UkuleleNeckView"

    private val blackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.FILL
    }
    private val neckPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.ukuleleNeck)
        style = Paint.Style.FILL
    }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.appLightOrange)
    }
    private val circlePaintStroke = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = context.getColor(R.color.appOrange)
        strokeWidth = 2f
    }

    private var _height: Float = 0f
    private var _width: Float = 0f
    /**
     * Fraction of the view height where the head ends and the neck begins; on a 1000 px tall view
     * that line sits at y = 200.
     */
    private var headNeckSeparation = 0.2

    private var canvas: Canvas? = null
    /**
     * Refilled on every draw: the x array by createStrings (one entry per string) and the y array
     * by createFrets (one entry per fret space), then read by createFingers.
     */
    private val fingerPlacementOnXAxis = DoubleArray(4)
    private val fingerPlacementOnYAxis = DoubleArray(6)

    private val stringPaints = mutableListOf<Paint>()
    private val fretsPaints = mutableListOf<Paint>()

    private var tabs: List<Finger> = listOf()

    init {
        prepareFretPaint()
        prepareStringPaints()
    }

    /**
     * Starts animation of highlighting frets by flashing between orange and gray color.
     */
    fun animateFrets() {
        startAnimation(fretsPaints, context.getColor(R.color.appGray))
    }

    /**
     * Starts animation of highlighting strings by flashing between orange and white color.
     */
    fun animateStrings() {
        startAnimation(stringPaints, Color.WHITE)
    }

    /**
     * Sets tabs to be displayed in UkuleleNeckView and invalidates it. An empty list is ignored.
     */
    fun placeFingers(tabs: List<Finger>) {
        if (tabs.isNotEmpty()) {
            this.tabs = tabs
            this.invalidate()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        this.canvas = canvas
        this._height = height.toFloat()
        this._width = width.toFloat()
        // Later shapes paint over earlier ones, so the strings lie over the frets and the finger
        // circles lie on top of everything.
        createHead()
        createNeck()
        createFrets()
        createStrings()
        createFingers()
    }

    /**
     * One paint per fret, so createFrets can index them 0..5 and the fret animation can recolor
     * all of them together.
     */
    private fun prepareFretPaint() {
        repeat(6) {
            fretsPaints.add(Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = context.getColor(R.color.appGray)
                style = Paint.Style.FILL
            })
        }
    }

    private fun prepareStringPaints() {
        repeat(4) {
            stringPaints.add(Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.FILL
            })
        }
    }

    /**
     * The head outline is wide at the top (0.21 to 0.79 of the width) and narrows to 0.3 to 0.7 at
     * the separation line, which matches the top edge of the neck.
     */
    private fun createHead() {
        val trapeze = Path()
        trapeze.moveTo(_width * 0.21f, 0f)
        trapeze.lineTo(_width * 0.79f, 0f)
        trapeze.lineTo(_width * 0.785f, (_height * headNeckSeparation * 0.22f).toFloat())
        trapeze.lineTo((_width * 0.70).toFloat(), (_height * headNeckSeparation).toFloat())
        trapeze.lineTo((_width * 0.3).toFloat(), (_height * headNeckSeparation).toFloat())
        trapeze.lineTo((_width * 0.215).toFloat(), (_height * headNeckSeparation * 0.22).toFloat())
        trapeze.close()

        canvas?.drawPath(trapeze, neckPaint)
    }

    private fun createNeck() {
        val trapeze = Path()
        trapeze.moveTo((_width * 0.3).toFloat(), (_height * headNeckSeparation).toFloat())
        trapeze.lineTo((_width * 0.7).toFloat(), (_height * headNeckSeparation).toFloat())
        trapeze.lineTo((_width * 0.71).toFloat(), _height)
        trapeze.lineTo((_width * 0.29).toFloat(), _height)
        trapeze.close()

        canvas?.drawPath(trapeze, blackPaint)
    }

    private fun createFrets() {
        // The first fret sits on the separation line and is 0.05 of the width thick; later frets
        // are 0.015 thick. The gap starts at 0.17 of the height and shrinks by 0.93 each step, so
        // on a 1000 px view the frets fall at about y = 200, 370, 528, 675, 812 and 939.
        var currentHeight = headNeckSeparation
        var fretHeight = _width * 0.05
        val thinFretHeight = _width * 0.015
        var fretSpacing = 0.17
        for (i in 0 until 6) {
            // The rectangle spans 0.285 to 0.715 of the width and is centered vertically on the
            // fret line.
            val fret = RectF(
                (0.285 * _width).toFloat(), ((_height * currentHeight) - fretHeight * 0.5).toFloat(),
                (0.43 * _width).toFloat() + (0.285 * _width).toFloat(), fretHeight.toFloat() + ((_height * currentHeight) - fretHeight * 0.5).toFloat()
            )
            val fretPaint = fretsPaints[i]
            canvas?.drawRoundRect(fret, 4f, 4f, fretPaint)
            // A finger goes halfway into the gap below its fret; with the example heights this
            // gives about 285, 449, 602, 744, 876 and 998.
            fingerPlacementOnYAxis[i] = (currentHeight + fretSpacing * 0.5) * _height
            currentHeight += fretSpacing
            fretHeight = thinFretHeight
            fretSpacing *= 0.93
        }
    }

    private fun createStrings() {
        val startOfXAxes = _width * 0.3
        val neckDistance = _width * 0.4
        // String positions at the separation line, at 10, 36, 63 and 90 percent across the 0.3 to
        // 0.7 width band; on a 500 px wide view that is 170, 222, 276 and 330.
        fingerPlacementOnXAxis[0] = startOfXAxes + 0.1 * neckDistance
        fingerPlacementOnXAxis[1] = startOfXAxes + 0.36 * neckDistance
        fingerPlacementOnXAxis[2] = startOfXAxes + 0.63 * neckDistance
        fingerPlacementOnXAxis[3] = startOfXAxes + 0.9 * neckDistance

        // x positions of the string ends at the top and bottom edges
        val stringEndXs = arrayOf<Float>(
            (startOfXAxes + 0.18 * neckDistance).toFloat(),
            (startOfXAxes + 0.08 * neckDistance).toFloat(),
            (startOfXAxes + 0.28 * neckDistance).toFloat(),
            (startOfXAxes + 0.35 * neckDistance).toFloat(),
            (startOfXAxes + 0.71f * neckDistance).toFloat(),
            (startOfXAxes + 0.64 * neckDistance).toFloat(),
            (startOfXAxes + 0.82f * neckDistance).toFloat(),
            (startOfXAxes + neckDistance * 0.92).toFloat()
        )

        // Each string gets its own thickness, scaled by the view width so its look keeps pace with
        // the view size.
        stringPaints[0].strokeWidth = _width * 0.008f
        stringPaints[1].strokeWidth = width * 0.013f
        stringPaints[2].strokeWidth = _width * 0.01f
        stringPaints[3].strokeWidth = _width * 0.005f

        // Each string is drawn as two segments: from its top end (stringEndXs[i]) to its point at
        // the separation line, then from there to its bottom end (stringEndXs[i + 1]).
        for (i in 0 until 8 step 2) {
            // The top segment starts at y = -10, above the view, so the string runs off the top
            // edge.
            canvas?.drawLine(
                stringEndXs[i],
                -10f,
                fingerPlacementOnXAxis[i / 2].toFloat(),
                (_height * headNeckSeparation).toFloat(),
                stringPaints[i / 2]
            )

            canvas?.drawLine(
                fingerPlacementOnXAxis[i / 2].toFloat(),
                (_height * headNeckSeparation).toFloat(),
                stringEndXs[i + 1],
                _height,
                stringPaints[i / 2]
            )
        }
    }

    /**
     * The index 4 - stringNumber puts string 4 at index 0 (left) and string 1 at index 3, and
     * fretNumber 1..6 maps to 0..5; values outside these ranges throw an index exception. Each
     * finger is a light fill followed by an orange outline of the same radius.
     */
    private fun createFingers() {
        val r: Float = _width * 0.07f

        tabs.forEach {
            canvas?.drawCircle(
                fingerPlacementOnXAxis[4 - it.stringNumber].toFloat(),
                fingerPlacementOnYAxis[it.fretNumber -1].toFloat(),
                r,
                circlePaint
            )
            canvas?.drawCircle(
                fingerPlacementOnXAxis[4 - it.stringNumber].toFloat(),
                fingerPlacementOnYAxis[it.fretNumber -1].toFloat(),
                r,
                circlePaintStroke
            )
        }
        // Requesting a redraw from inside drawing schedules another pass, so the view keeps
        // redrawing while it is shown.
        this.invalidate()
    }

    // The highlight flashing now: a new one replaces it, and it stops while the view is detached
    // and starts again once the view is attached.
    private var colorAnim: ValueAnimator? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        colorAnim?.start()
    }

    override fun onDetachedFromWindow() {
        colorAnim?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * Cancelling the previous animation first runs its cancel action, which returns its paints to
     * their resting color before the new flashing begins. Calling animateFrets and then
     * animateStrings, for example, leaves the frets gray while the strings flash between orange
     * and white.
     */
    private fun startAnimation(paints: List<Paint>, targetColor: Int) {
        this.colorAnim?.cancel()
        val colorAnim: ValueAnimator = ValueAnimator.ofArgb(context.getColor(R.color.appOrange), targetColor)
        // Cancelling leaves the paints in their resting color, the target.
        colorAnim.doOnCancel { paints.forEach { it.color = targetColor } }
        colorAnim.duration = 500 // milliseconds
        colorAnim.repeatMode = ValueAnimator.REVERSE
        colorAnim.repeatCount = ValueAnimator.INFINITE
        // Every frame writes the same color into each paint in the list and then asks for a
        // redraw, so all the chosen frets or strings flash together.
        colorAnim.addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Int
            paints.forEach {
                it.color = animatedValue
            }
            invalidate()
        }
        colorAnim.start()
        this.colorAnim = colorAnim
    }
}
