/*
 * Draws a light-gray square grid with spacing gridSquareDimension, and an orange vertical line
 * down the centre. Vertical lines are placed symmetrically from the horizontal centre. Horizontal
 * lines start at the top and are shifted down by cursor, so changing cursor and redrawing slides
 * the grid vertically. Lines run one square past each edge so their ends are never visible.
 */
package com.lanraria.ukulele.tuner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lanraria.ukulele.R
import kotlin.math.roundToInt

class GridView(context: Context, attributeSet: AttributeSet): View(context, attributeSet) {

    var cursor = 0F
    var gridSquareDimension: Float = 60F


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val w = width.toFloat()
        val h = height.toFloat()

        val paint = Paint().apply {
            this.color = context.getColor(R.color.lightGray)
            this.strokeWidth = 2F
            this.style = Paint.Style.STROKE
        }

        // The index range is ±round(w / d) from the centre, twice what the half-width needs. For w
        // = 300 and d = 60, i runs from -5 to 5, giving x from -150 to 450.
        for(i in -(w / gridSquareDimension).roundToInt() .. (w / gridSquareDimension).roundToInt()) {
            val x = w.times(0.5F) + i * gridSquareDimension
            canvas?.drawLine(
                x,
                -gridSquareDimension,
                x,
                h + gridSquareDimension,
                paint
            )
        }
        // One extra row above and below. For h = 240 and d = 60, i runs from -1 to 5, so y spans
        // -60 to 300 before the cursor offset is added.
        for(i in -1 .. (h / gridSquareDimension).roundToInt() + 1) {
            val y = i * gridSquareDimension
            canvas?.drawLine(
                -gridSquareDimension,
                y + cursor,
                w + gridSquareDimension,
                y + cursor,
                paint
            )
        }
        // Reuses the grid paint; its style stays STROKE, and only the colour and width change for
        // the centre line.
        paint.apply {
            this.color = context.getColor(R.color.appOrangeDark)
            this.strokeWidth = 4F
        }
        // Centred 2 pixels left of the middle, so the 4-wide stroke covers w/2 - 4 to w/2.
        canvas?.drawLine(
            w.times(0.5F) - 2F,
            -gridSquareDimension,
            w.times(0.5F) - 2F,
            h + gridSquareDimension,
            paint
        )
    }

}
