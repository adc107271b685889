/*
 * Draws a hand image with four numbered finger circles. Circles whose index is in the array given
 * to highlightFingers use the darker orange paint. onDraw records the canvas and size, sizes the
 * radius and text from the width, then calls createFingers, which reads those fields.
 */
package com.lanraria.ukulele.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.lanraria.ukulele.R

class HandView(context: Context, attrs: AttributeSet) : View(context, attrs) {

	private var circlePaint: Paint
	private var highlightedCirclePaint: Paint
	private var textPaint: Paint

	/**
	 * Zero-based finger indices; finger 0 is labelled "1".
	 */
	private var highlightedFingers = arrayOf<Int>()
	private var circleRadius = 0f
	private var _height = 0
	private var _width = 0
	private var _canvas: Canvas? = null

	private var TAG = "HandView"

	private var handDrawable: Drawable? = ResourcesCompat.getDrawable(resources, R.drawable.hand, null)

	init {
		circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = context.getColor(R.color.appLightOrange)
			style = Paint.Style.FILL
		}

		highlightedCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			color = context.getColor(R.color.appOrange)
			style = Paint.Style.FILL
		}

		textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			style = Paint.Style.FILL
			color = Color.WHITE
			// circleRadius is still 0 at this point, so onDraw sets the real text size.
			textSize = circleRadius + circleRadius * 0.1f
			textAlign = Paint.Align.CENTER
		}

		// If the font cannot be loaded, the paint keeps its default typeface.
		try {
			val typeface = ResourcesCompat.getFont(context, R.font.lato)!!
			textPaint.typeface = typeface
		} catch (_ : Exception) {}
	}

	fun highlightFingers(fingers: Array<Int>) {
		highlightedFingers = fingers

		invalidate()
	}

	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)
		_canvas = canvas
		_width = width
		_height = height
		// The circle diameter is 17% of the width, so a 200 px view gives a radius of 17 and a
		// text size of 18.7.
		circleRadius = _width * 0.17f / 2

		val bounds = canvas!!.clipBounds

		// shrink the hand image horizontally to 90% of the clip bounds
		handDrawable?.setBounds((bounds.left * 0.9).toInt(), bounds.top, (bounds.right * 0.9).toInt(), bounds.bottom)
		handDrawable?.draw(canvas)
		textPaint.textSize = circleRadius + circleRadius * 0.1f

		createFingers()
	}

	/**
	 * Needs the _canvas, _width, _height and circleRadius values set in onDraw, so it is only
	 * useful when called from there.
	 */
	private fun createFingers() {
		// Fixed fractions of the view size place each circle over one fingertip of the hand image;
		// at 200 px wide, finger 1 sits at x = 17 + 38 = 55.
		val circleXOffsets = arrayOf(
			circleRadius + _width * 0.19f,
			circleRadius + _width * 0.38f,
			circleRadius + _width * 0.57f,
			circleRadius + _width * 0.75f
		)

		val circleYOffsets = arrayOf(
			circleRadius + _height * 0.1f,
			circleRadius + _height * 0.01f,
			circleRadius + _height * 0.04f,
			circleRadius + _height * 0.16f
		)

		(0..3).forEach {
			val paint =  if (highlightedFingers.contains(it)) {
				highlightedCirclePaint
			} else {
				circlePaint
			}

			_canvas?.drawCircle(circleXOffsets[it], circleYOffsets[it], circleRadius, paint)
			// Shifting the baseline down by a third of the radius roughly centres the digit
			// vertically in its circle.
			_canvas?.drawText((it+1).toString(), circleXOffsets[it], circleYOffsets[it] + circleRadius / 3,  textPaint)
		}
	}

}
