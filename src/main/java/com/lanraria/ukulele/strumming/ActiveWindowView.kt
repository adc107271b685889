/*
 * Draws an orange rounded-rectangle outline over the whole view. Its stroke width and corner
 * radius both scale with the view's width, so the frame keeps its shape at any size.
 */
package com.lanraria.ukulele.strumming

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lanraria.ukulele.R

class ActiveWindowView: View {
	constructor(context: Context): super(context)
	constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet)
	
	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)
		val strokeWidthRatio = 0.14f
		val strokeWidth = strokeWidthRatio * width
		// A stroke is centred on the shape's edge, so insetting by half the stroke keeps the whole
		// line inside the view; a 100 px wide view gets a 14 px stroke, a 7 px inset and a 32 px
		// corner radius.
		val padding = 0.5f * strokeWidth
		val radius = 0.32f * width
		
		canvas?.let {
			val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
				style = Paint.Style.STROKE
				this.strokeWidth = strokeWidth
				color = context.getColor(R.color.appOrangeDark)
			}
			
			
			val leftTopX = padding
			val leftTopY = padding
			val rightBottomX = width.toFloat() - padding
			val rightBottomY = height.toFloat() - padding
			it.drawRoundRect(leftTopX, leftTopY, rightBottomX, rightBottomY, radius, radius, paint)
			
		}
	}
}
