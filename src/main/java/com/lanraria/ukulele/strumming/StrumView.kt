/*
 * Draws one strum cell: a translucent rounded box, a vertical line, and an arrowhead at the top
 * for an up stroke or at the bottom for a down stroke, in green when strumStatus is correct and
 * orange otherwise. Callers set stroke and strumStatus. Each onDraw reads both, along with the
 * current view size, so setting them takes effect on the next redraw.
 */
package com.lanraria.ukulele.strumming

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lanraria.ukulele.R
import com.lanraria.ukulele.songModel.Stroke
import com.lanraria.ukulele.ui.GeometryFunctions

class StrumView: View {

    private val TAG = "StrumView"

    /**
     * Defaults to an up stroke; noStroke leaves only the box, because both the line and the
     * arrowhead are skipped for it.
     */
    var stroke = Stroke.up
    /**
     * Only correct changes the drawing; incorrect and neutral both fall to the orange branch in
     * onDraw.
     */
    enum class Status(val status: String) {
        correct("correct"),
        incorrect("incorrect"),
        neutral("neutral")
    }

    /**
     * Refreshed from the view size at the start of every onDraw, so all geometry scales with the
     * current layout.
     */
    private var _height = 0F
    private var _width = 0F
    var strumStatus = Status.neutral

    constructor(context: Context): super(context)


    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        _height = height.toFloat()
        _width = width.toFloat()
        // draw the box
        val statusColor: Int = context.getColor(
            when(strumStatus) {
                Status.correct -> R.color.appGreen
                else -> {
                    R.color.appOrange
                }
            }
        )
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = statusColor
        paint.style = Paint.Style.FILL
        // One third opacity: 0.33 * 255 = 84.15, truncated to 84, so the box is a faint tint
        // behind the solid stroke.
        paint.alpha = 0.33F.times(255).toInt()
        // The corner radius is 32% of the width, so a width of 100 gives rounded corners of radius
        // 32 on a box that fills the view.
        canvas?.drawRoundRect(
            0F,
            _height * 0.0F,
            _width,
            _height,
            _width * 0.32F,
            _width * 0.32F,
            paint
        )
        // draw the stroke
        val h = _height.times(0.8F)
        // The stroke occupies the middle 80% of the height; for a height of 200, y = 20 and h =
        // 160, so it spans 20 to 180.
        val y = _height.times(0.1F)
        // For h = 160 the arrowhead is 36.8 tall; its thickness equals the line's stroke width,
        // 14% of the width.
        val arrowHeight = h.times(0.23F)
        val triangleWidth = _width.times(0.7F)
        val triangleThickness = _width.times(0.14F)
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.color = statusColor
                this.strokeCap = Paint.Cap.ROUND
                this.strokeWidth = _width.times(0.14F)
                this.style = Paint.Style.FILL_AND_STROKE
                this.strokeJoin = Paint.Join.ROUND
        }
        // Each end of the line is inset by 1.5 thicknesses so the round caps stay clear of the
        // arrowhead; a width of 100 gives thickness 14 and an inset of 21.
        if(stroke != Stroke.noStroke) {
            canvas?.drawLine(
                _width * 0.5F,
                y + triangleThickness * 1.5F,
                _width * 0.5F,
                y + h - triangleThickness * 1.5F,
                strokePaint
            )
        }
        when(stroke) {
            // The up arrowhead is anchored one arrowHeight below the top with a negative height,
            // the down one mirrors it. For width 100 and h 160 the arguments are width 58.8 and
            // height -31.2.
            Stroke.up -> {
                canvas?.drawPath(
                    GeometryFunctions.createTriangle(
                        _width * 0.5F,
                        y + arrowHeight,
                        triangleWidth - triangleThickness * 0.8F,
                        -arrowHeight + triangleThickness * 0.4F
                    ), strokePaint
                )

            }
            Stroke.down -> {
                canvas?.drawPath(
                    GeometryFunctions.createTriangle(
                        _width * 0.5F,
                        y + h - arrowHeight,
                        triangleWidth - triangleThickness * 0.8F,
                        arrowHeight - triangleThickness * 0.4F
                    ), strokePaint
                )
            }
            else -> {
                /* do nothing */
            }
        }
    }

}
