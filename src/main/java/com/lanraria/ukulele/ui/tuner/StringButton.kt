/*
 * Draws a round button with centered text and switches it between a previous-string style and a
 * current-string style. drawStringButton should run first, because it stores buttonSize, which the
 * style setters and onDraw use for text size and circle radius. The setters only change paints and
 * invalidate. setScale animates the view's scale apart from the styling.
 */
package com.lanraria.ukulele.ui.tuner

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import androidx.core.content.res.ResourcesCompat
import android.view.View
import com.lanraria.ukulele.R

class StringButton(context: Context) : View(context) {
    private var highlighted = false

    var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var path = Path()

    private var buttonSize: Float = 0f

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    private val circleStrokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = context.getColor(R.color.appLightGray)
        strokeWidth = 8f
    }

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.lightGray)
        textAlign = Paint.Align.CENTER
        try {
            typeface = ResourcesCompat.getFont(context, R.font.lato)
        } catch (_: Exception) {}
    }

    private var text = ""

    fun drawStringButton(buttonSize: Float, text: String) {
        this.buttonSize = buttonSize
        this.text = text
        // Text height is 30% of the button, so a 100 px button gets 30 px text.
        textPaint.textSize = 0.3f * buttonSize

        invalidate()
    }

    fun setScale(scale: Float, animated: Boolean) {
        // Growing always starts from 1, while a return to 1 starts from the current scaleX. A
        // duration of 0 still goes through the animator and ends at the target.
        val anim = ValueAnimator.ofFloat(if(scale == 1f) scaleX else 1f, scale).apply {
            duration = if (animated) 100 else 0
            addUpdateListener {
                val progress = it.animatedValue as Float
                scaleX = progress
                scaleY = progress
            }
        }
        anim.start()
    }

    fun setToPreviousStringButton(highlighted: Boolean) {
        // Highlighted gives a light gray fill, dark green text and a lightGray ring. Otherwise the
        // fill is white, the text lightGray and the ring appLightGray.
        val circlePaintColor = if (highlighted) context.getColor(R.color.appLightGray) else Color.WHITE
        val buttonTextColor = if (highlighted) context.getColor(R.color.appGreenDark) else context.getColor(R.color.lightGray)
        val strokeColor = if (highlighted) context.getColor(R.color.lightGray) else context.getColor(R.color.appLightGray)

        textPaint.apply {
            typeface = ResourcesCompat.getFont(context, R.font.lato)!!
            textSize = 0.3f * buttonSize
            color = buttonTextColor
        }
        circlePaint.color = circlePaintColor
        circleStrokePaint.color = strokeColor

        invalidate()
    }

    fun setCurrentStringButton(highlighted: Boolean) {
        // Highlighted gives a dark green fill with white text. The bold font at 40% of buttonSize
        // sets this style apart.
        val circlePaintColor = if (highlighted) context.getColor(R.color.appGreenDark) else Color.WHITE
        val buttonTextColor = if (highlighted) Color.WHITE else context.getColor(R.color.lightGray)
        val strokeColor = context.getColor(R.color.lightGray)

        textPaint.apply {
            typeface = ResourcesCompat.getFont(context, R.font.lato_bold)!!
            textSize = 0.4f * buttonSize
            color = buttonTextColor
        }
        circleStrokePaint.color = strokeColor
        circlePaint.color = circlePaintColor

        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Because ascent is negative, this is the offset from the center to a baseline that
        // centers the glyphs: with ascent -28 and descent 7, yPos is 35/2 - 7 = 10.5.
        val yPos = (textPaint.descent() - textPaint.ascent()) / 2 - textPaint.descent()
        // Subtracting the stroke width keeps the ring inside buttonSize: at 100 with a stroke of
        // 8, the radius is 46 and the ring's outer edge lands at 50.
        canvas?.drawCircle(width / 2f, height / 2f, 0.5f * (buttonSize - circleStrokePaint.strokeWidth), circlePaint)
        canvas?.drawCircle(width / 2f, height / 2f, 0.5f * (buttonSize - circleStrokePaint.strokeWidth), circleStrokePaint)
        canvas?.drawText(text, width / 2f, height / 2f + yPos, textPaint)
    }
}
