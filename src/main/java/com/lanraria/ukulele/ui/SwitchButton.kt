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

import com.lanraria.ukulele.R

class SwitchButton(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private val TAG = "SwitchButton"

    private var path : Path = Path()
    private  var rectPaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.lightGray)
    }

    private var circlePaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    private var shift = 0f
    var autoState : Boolean = false

    init {
        /** Draw this view in a software layer. */
        setLayerType(View.LAYER_TYPE_SOFTWARE, circlePaint)
    }

    fun setState(state : Boolean) {
        if (autoState != state){
            toggle()
        }
    }

    /**
     * Thumb travel equals width minus height. For width 200 and height 80, shift runs 0 to 120,
     * which leaves the thumb's right edge 4 px from the end.
     */
    fun toggle() {
        val startValue = if (autoState) {
            width.toFloat() - (height - height*0.1f)*2 / 2f - height*0.1f
        } else {
            0f  // Starting value from 0
        }

        val endValue = if (autoState) {
            0f
        } else {
            width.toFloat() - (height - height*0.1f)*2 / 2f - height*0.1f
        }

        val animator = ValueAnimator.ofFloat(startValue, endValue)
        animator.duration = 250 // Animation duration in milliseconds

        animator.addUpdateListener { valueAnimator ->
            shift = valueAnimator.animatedValue as Float
            invalidate()
        }

        animator.start()

        // Flipped as the animation starts, so setState called mid-animation compares against the
        // target state.
        autoState = !autoState

        // The track color switches at once and is not animated.
        rectPaint.color =  if (autoState) {
            context.getColor(R.color.appGreen)
        } else {
            context.getColor(R.color.lightGray)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()

        // Equals width minus height; the two semicircular ends, each of radius height/2, fill the
        // rest.
        val rectWidth = width - (2 * height / 2)

        path.reset()
        path.moveTo(height/2f, 0f) // Starting point on the top
        path.lineTo(rectWidth + height/2f, 0f) // Top edge of the rectangle

        val rightOvalRect =
            RectF(rectWidth, 0f, rectWidth + 2 * (height) / 2, height) // Oval bounding rectangle
        path.arcTo(rightOvalRect, -90f, 180f, false) // Draw the right half-oval

        path.lineTo(height/2f, height) // Bottom edge of the rectangle

        val leftOvalRect =
            RectF(0f, 0f, 2 * (height) / 2, height) // Oval bounding rectangle
        // A -180 sweep from the top runs counterclockwise through the left side and back to the
        // top.
        path.arcTo(leftOvalRect, -90f, -180f, false) // Draw the left half-oval

        // Complete the path
        path.close()


        canvas?.drawPath(path, rectPaint)

        // A radius of 0.45 of the height plus a margin of 0.05 of the height leaves the thumb
        // inset 5% of the height from the track edge.
        val radius = height*0.45f

        val centerX = shift + radius + height*0.05f
        val centerY = radius + height*0.05f

        canvas?.drawCircle(
            centerX, // x coordinate of the center of the circle
            centerY, // y coordinate of the center of the circle
            radius, // radius of the circle
            circlePaint // paint object used to draw the circle
        )

    }
}
