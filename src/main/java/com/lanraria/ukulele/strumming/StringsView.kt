/*
 * Draws four gray horizontal lines across the full width of the view, at its top, one third, two
 * thirds and bottom. Each line has its own stroke width, and the positions are computed from the
 * current size on every draw.
 */
package com.lanraria.ukulele.strumming

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lanraria.ukulele.R

class StringsView(context: Context, attrs: AttributeSet): View(context, attrs) {
	
	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)
		val paint = Paint(Paint.ANTI_ALIAS_FLAG)
		paint.color = context.getColor(R.color.appGray)
		val viewWidth = width.toFloat()
		val viewHeight = height.toFloat()
		canvas?.run {
			paint.strokeWidth = 1f
			drawLine(0f, 0f, viewWidth, 0f, paint)
		}
		canvas?.run {
			paint.strokeWidth = 2f
			// For a 90 px tall view the two middle lines sit at 30 px and 60 px.
			val stringShift = 1f *  viewHeight/3
			drawLine(0f,stringShift, viewWidth, stringShift , paint)
		}
		canvas?.run {
			paint.strokeWidth = 1.5f
			val stringShift = 2f * viewHeight/3
			drawLine(0f, stringShift, viewWidth, stringShift , paint)
		}
		canvas?.run {
			paint.strokeWidth = 0.75f
			drawLine(0f, viewHeight, viewWidth, viewHeight, paint)
		}
	}
}
