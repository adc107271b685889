/*
 * Draws a badge: a dark-green disc, a light-gray ring over its edge, and a check mark in the
 * window background colour. All three share one Paint and one Path held as fields. Each draw call
 * reassigns the paint settings it relies on, so the order of the calls decides what each shape
 * looks like.
 */
package com.lanraria.ukulele.tuner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.lanraria.ukulele.R

class CheckMarkView: View {

    /**
     * Shared by every shape; values set for one draw call, such as strokeWidth, stay on the paint
     * until a later apply overwrites them.
     */
    var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var path = Path()

    constructor(context: Context): super(context)

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // outer
        val thickness = 0.08F * width
        // Inset by half the ring thickness so the stroked ring drawn next stays inside the view: a
        // width of 100 gives a thickness of 8 and an oval from 4 to 96, whose stroke covers 0 to
        // 100.
        canvas?.drawOval(
            thickness * 0.5F,
            thickness * 0.5F,
            width - thickness * 0.5F,
            height - thickness * 0.5F,
            paint.apply {
                this.style = Paint.Style.FILL
                this.color = context.getColor(R.color.appGreenDark)
            }
        )
        canvas?.drawOval(
            thickness * 0.5F,
            thickness * 0.5F,
            width - thickness * 0.5F,
            height - thickness * 0.5F,
            paint.apply {
                this.strokeWidth = thickness
                this.style = Paint.Style.STROKE
                this.color = context.getColor(R.color.appLightGray)
            }
        )
        // Both axes are computed from width, so the mark sits in the square of side width. For
        // width 100, checkSize is 60 and the points are (26,50), (41,65) and (71,35).
        val checkSize = 0.6F * width
        path.apply {
            this.moveTo(width * 0.2F + checkSize * 0.1F, width * 0.2F + checkSize * 0.5F)
            this.lineTo(width * 0.2F + checkSize * 0.35F, width * 0.2F + checkSize * 0.75F)
            this.lineTo(width * 0.2F + checkSize * 0.85F, width * 0.2F + checkSize * 0.25F)
        }
        canvas?.drawPath(
            path,
            paint.apply {
                this.style = Paint.Style.STROKE
                this.color = context.getColor(R.color.windowBackground)
                this.strokeWidth = checkSize * 0.2F
            }
        )

    }

}
