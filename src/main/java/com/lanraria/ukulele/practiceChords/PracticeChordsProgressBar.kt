/*
 * Draws a bar of totalNumberOfElements equal segments, clipped to a pill shape. The first progress
 * segments take mainColor and the rest take secondaryColor. onLayout rebuilds the clip path from
 * the view size, onDraw uses that path, and setProgress stores a value and redraws.
 */
package com.lanraria.ukulele.practiceChords

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.lanraria.ukulele.R

class PracticeChordsProgressBar(context: Context, attrs: AttributeSet) : View(context, attrs) {
    var progress: Int = 0
    var totalNumberOfElements = 10
    var mainColor = 0
    var secondaryColor = 0
    var roundedRectClip: Path

    init {
        mainColor = context.getColor(R.color.appOrange)
        secondaryColor = Color.parseColor("#f4f4f4")
        roundedRectClip = Path()
    }

    /**
     * Truncates toward zero, so 2.9 fills two segments.
     */
    fun setProgress(newValue: Float) {
        progress = newValue.toInt()
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val viewHeight: Float = bottom.toFloat() - top

        roundedRectClip.reset()
        // The clip spans the width less 5 px, matching the gap each segment leaves at its right
        // end. A radius of half the height fully rounds both ends.
        roundedRectClip.addRoundRect(
            0F,
            0F, right.toFloat() - left - 5, viewHeight,
            viewHeight / 2, viewHeight / 2, Path.Direction.CW
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas?.clipPath(roundedRectClip)

        val elementWidth = width.toFloat() / totalNumberOfElements
        val paint = Paint()

        paint.style = Paint.Style.FILL

        for (i in 0 until totalNumberOfElements) {
            paint.color = if (i < progress) {
                mainColor
            } else{
                secondaryColor
            }

            // With width 300 and 10 elements, segment 2 spans 60 to 95, which leaves a 5 px gap
            // before the next segment.
            canvas?.drawRect(
                i * elementWidth, 0f, (i + 1) * elementWidth - 5, height.toFloat(), paint
            )
        }
    }
}
