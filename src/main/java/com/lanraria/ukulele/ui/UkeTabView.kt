package com.lanraria.ukulele.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.animation.doOnCancel
import androidx.core.content.res.ResourcesCompat
import com.lanraria.ukulele.R
import com.lanraria.ukulele.managers.Finger

/**
 * Draws a four-string chord box: a top bar, four fret lines, four vertical strings, and one circle
 * per Finger in tabs.
 */
class UkeTabView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var tabs: List<Finger> = listOf()
    private var stringWidth: Float = 4.0f
    private var fretheight: Float = 2.0f
    private var _height: Float = 0f
    private var _width: Int = 0
    /**
     * Colors are resolved once when the view is built, so later theme changes are not picked up.
     */
    private val orangeColor: Int = context.getColor(R.color.appOrange)
    private val grayColor: Int = context.getColor(R.color.appGray)

    var currentTabState = TabState.DEFAULT
    private var _canvas: Canvas? = null
    private var topThickness = 0f

    /**
     * stringWidth and fretheight are read once here, so changing those fields later does not
     * change line thickness.
     */
    private val stringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = grayColor
        strokeWidth = stringWidth
    }

    private val fretPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = grayColor
        strokeWidth = fretheight
    }

    private val fingerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = orangeColor
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        try {
            // A null font is turned into an exception so both cases keep the default typeface
            // instead of crashing.
            val typeface = ResourcesCompat.getFont(context, R.font.lato) ?: throw NullPointerException()
            this.typeface = typeface
        } catch (e: Exception) {

        }
    }

    /**
     * TabState defines state when view is drawn.
     * Default -> orange circles for finger placement
     * Correct -> green circles
     * Wrong -> translate animation
     */
    enum class TabState {
        DEFAULT, CORRECT, WRONG
    }

    /**
     * Sets list of tabs that will be shown on Tab View.
     * Use TabState to define look of fingers
     */
    fun setTabs(tabs: List<Finger>, state: TabState) {
        this.currentTabState = state
        this.tabs = tabs
        invalidate()
        // WRONG only shakes the view; the circles stay orange because onDraw maps WRONG to
        // orangeColor.
        if (currentTabState == TabState.WRONG){
            val animator: ObjectAnimator =
                ObjectAnimator.ofFloat(this, "translationX", 0f, 30f, -30f, 30f, -30f, 0f)
            animator.setDuration(600)
            animator.start()
        }
    }

    fun getTabs(): List<Finger> {
        return tabs
    }

    fun wrong() {
        val animator: ObjectAnimator =
            ObjectAnimator.ofFloat(this, "translationX", 0f, 30f, -30f, 30f, -30f, 0f)
        animator.setDuration(600)
        animator.start()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        this._canvas = canvas
        this._width = getWidth()
        this._height = getHeight().toFloat()
        // The top bar is 5% of the height, e.g. 25 px on a 500 px view.
        topThickness = _height * 0.05f
        //create top outline
        _canvas?.drawRect(_width * 0.1f, 0f, _width * 0.9f, topThickness, fretPaint)

        //create frets
        for (i in 1..4) {
            // The fret lines sit below the bar at (height - 10) / 5 steps, e.g. height 500 gives
            // 25 + 98 = 123 px for i = 1.
            val y = (topThickness + ((_height - 10) * i) / 5)
            _canvas?.drawLine(
                _width * 0.1f,
                y,
                _width * 0.9f,
                y,
                fretPaint
            )
        }

        for (i in 0..3) {
            // Strings are spaced evenly from 10% to 90% of the width (i = 0 gives 0.1w, i = 3
            // gives 0.9w).
            val x = _width * (i * 0.8 / 3 + 0.1).toFloat()
            _canvas?.drawLine(
                x,
                0f,
                x,
                _height,
                stringPaint
            )
        }

        /**
         * Draw tabs on canvas. Strings are drawn in reverse order (string 4 on the left).
         */
        val radius = _width * 0.1f
        val fretSpacing: Float = ((_height) / 5)
        tabs.forEach {
            // String 4 gives 0.1w and string 1 gives 0.8w + 0.1w = 0.9w, so each circle lands on
            // its string line.
            val xCoord = (_width * 0.8 * (4 - it.stringNumber) / 3 + radius).toFloat()
            // Centers the circle in the middle of its fret band, e.g. height 500, fret 1: 25 + 100
            // - 50 = 75.
            val yCoord = topThickness + (it.fretNumber * fretSpacing - fretSpacing / 2)
            val color = when (currentTabState) {
                TabState.DEFAULT -> orangeColor
                TabState.CORRECT -> context.getColor(R.color.appGreen)
                TabState.WRONG -> orangeColor
            }
            // The colour is set on every draw because setTabs can change the state between draws.
            fingerPaint.color = color
            _canvas?.drawCircle(
                xCoord,
                yCoord,
                _width * 0.1f,
                fingerPaint
            )
            // A fingerNumber of 0 or less draws the circle without a digit.
            if (it.fingerNumber > 0) {
                textPaint.textSize = _width * 0.15f
                _canvas?.drawText(
                    it.fingerNumber.toString(),
                    xCoord,
                    yCoord + radius / 2,
                    textPaint
                )
            }
        }
    }

    /**
     * Starts animation of highlighting frets by flashing between orange and gray color.
     */
    fun highlightFrets() {
        startAnimation(fretPaint)
    }

    /**
     * Starts animation of highlighting strings by flashing between orange and gray color.
     */
    fun highlightStrings() {
        startAnimation(stringPaint)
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

    private fun startAnimation(paint: Paint) {
        this.colorAnim?.cancel()
        // This writes into the shared Paint, so every line drawn with it flashes. With REVERSE and
        // INFINITE it runs orange→gray→orange once a second until cancelled, which leaves it gray.
        val colorAnim: ValueAnimator = ValueAnimator.ofArgb(orangeColor, grayColor)
        colorAnim.doOnCancel { paint.color = grayColor }
        colorAnim.duration = 500 // milliseconds
        colorAnim.repeatMode =
            ValueAnimator.REVERSE
        colorAnim.repeatCount = ValueAnimator.INFINITE
        colorAnim.addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Int
            paint.color = animatedValue
            invalidate()
        }
        colorAnim.start()
        this.colorAnim = colorAnim
    }
}
