/*
 * Draws a tuning peg as a single closed path, filled and then outlined, and fades its fill color
 * to match a tuning state. drawPeg sets the facing, and setStatus is called on each state change.
 * setStatus's animation frames write into pegPaint and invalidate, so onDraw always paints with
 * the color the fade has reached.
 */
package com.lanraria.ukulele.ui.tuner

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import com.lanraria.ukulele.R

class PegView(context: Context) : View(context) {
    enum class Direction {
        Right,
        Left
    }

    /**
     * Each arc below sweeps half of this, so every arc is a quarter turn of 90 degrees.
     */
    private val halfTurnDegrees = 180f

    private var pegPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.BLACK
    }

    private var strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = context.getColor(R.color.appGray)
        strokeWidth = 2f
    }

    private var path = Path()

    private var pegAnimator: ValueAnimator? = null

    /**
     * Right mirrors the view about its vertical axis through rotationY. Left changes nothing and
     * keeps whatever rotation the view already has.
     */
    fun drawPeg(direction: Direction) {
        if (direction == Direction.Right) {
            rotationY = 180f
        }

        invalidate()
    }

    public fun setStatus(status: TunerHeadView.TuningState) {
        // A running fade is cancelled first, and the new one starts from pegPaint's current color,
        // so a quick state change carries on from the color already shown.
        val curAnim = pegAnimator
        if (curAnim != null && curAnim.isRunning) {
            curAnim.cancel()
        }

        val tgtColor = getStatusColor(status)
        val anim = ValueAnimator.ofArgb(pegPaint.color, tgtColor)
        anim.duration = 250
        anim.addUpdateListener {
            val color = it.animatedValue as Int
            pegPaint.color = color
            invalidate()
        }
        anim.start()
        pegAnimator = anim
    }

    /**
     * Only the Tuning state maps to gray; every other state gives black.
     */
    private fun getStatusColor(status: TunerHeadView.TuningState): Int {
        return when (status) {
            TunerHeadView.TuningState.Tuning -> context.getColor(R.color.appGray)
            else -> Color.BLACK
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Both radii follow the height: at height 90, rPin is 30 and r is 15.
        val rPin = height / 3f  // radius of pin/hole arcs
        val r = height / 6f  // radius of corner

        val dxPinL = width / 3f - rPin
        val dyPinL = height * 2 / 3f - rPin

        val dxPinR = width / 3f + rPin
        val dyPinR = height * 2 / 3f + rPin

        val dxBlockL = width / 3f - r
        val dyBlockL = height / 6f - r

        val dxBlockR = width / 3f + r
        val dyBlockR = height / 6f + r

        // Each draw builds the outline anew.
        path.reset()
        path.moveTo(width * 0.5f, height * 0.4f)
        path.lineTo(width.toFloat(), height * 0.4f)
        path.lineTo(width.toFloat(), width * 0.6f)
        path.lineTo(width * 0.5f, width * 0.6f)
        path.lineTo(width * 0.5f, height * 0.4f)

        // draw pin block shape
        path.lineTo(width * 0.5f, height / 6f)
        // With forceMoveTo false, each arcTo joins its start to the current point with a straight
        // line, so the arcs and lines form one continuous outline.
        path.arcTo(dxBlockL, dyBlockL, dxBlockR, dyBlockR, 0f, -halfTurnDegrees * 0.5f, false)

        // draw pin/hole shape
        path.arcTo(
            width / 3f - rPin, height / 3f - rPin, width / 3f + rPin, height / 3f + rPin,
            -halfTurnDegrees * 0.5f, -halfTurnDegrees * 0.5f, false
        )
        path.lineTo(0f, width * 2 / 3f)
        path.arcTo(dxPinL, dyPinL, dxPinR, dyPinR, halfTurnDegrees, -halfTurnDegrees * 0.5f, false)

        // draw bottom
        path.arcTo(
            width / 3f - r, height * 5 / 6f - r, width / 3f + r, height * 5 / 6f + r,
            halfTurnDegrees * 0.5f, -halfTurnDegrees * 0.5f, false
        )

        path.close()
        // The path is filled first and then stroked, so the gray outline sits on top of the fill.
        canvas?.drawPath(path, pegPaint)
        canvas?.drawPath(path, strokePaint)
    }
}
