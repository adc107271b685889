/*
 * Round button that draws a play, pause or reset symbol chosen by function over an oval background
 * drawable. onDraw first derives lineWidth from the width, then builds the matching Path from
 * fractions of the view size. Each symbol fits a circle of radius r times half the view, centred
 * in the view. In RESET mode a gray oval is added over the symbol, and it is only visible while
 * the button is disabled.
 */
package com.lanraria.ukulele.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.lanraria.ukulele.R
import kotlin.math.sqrt

class PlayPauseButton(context : Context, attrs : AttributeSet) : AppCompatButton(context, attrs) {

	enum class ButtonFunction {
		PLAY, PAUSE, STOP, RESET
	}

	/**
	 * Radius of the symbol's circle as a fraction of half the view size.
	 */
	private val r = 0.65f

	private val cos120 = -0.5f
	private val sin120 = sqrt(3f) / 2f

	var shapesColor: Int = Color.WHITE
		set(value) {
			field = value
			invalidate()
		}

	/**
	 * The setter installs a new background drawable, which reads this colour each time it draws.
	 */
	var viewBackgroundColor: Int = context.getColor(R.color.appOrange)
		set(value) {
			field = value
			drawBackground()
		}

	var lineWidth = 1f

	var function = ButtonFunction.PAUSE

	init {
		drawBackground()
	}

	private fun drawBackground() {
		// The oval fills the button bounds and uses this drawable's own alpha.
		background = (object: Drawable() {
			private var drawableAlpha = 255

			override fun draw(canvas: Canvas) {
				val paint = Paint(Paint.ANTI_ALIAS_FLAG)
				paint.style = Paint.Style.FILL
				paint.color = viewBackgroundColor
				paint.alpha = alpha

				canvas.drawOval(0f, 0f, width.toFloat(), height.toFloat(), paint)
			}

			override fun setAlpha(alpha: Int) {
				drawableAlpha = alpha
			}

			override fun getAlpha(): Int {
				return drawableAlpha
			}

			override fun getOpacity(): Int {
				return PixelFormat.TRANSLUCENT
			}

			override fun setColorFilter(colorFilter: ColorFilter?) {}
		})
	}

	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)
		// Must be set before drawShape, because every path and paint uses it; 0.08 of a 100 px
		// button gives 8 px.
		lineWidth = width * 0.08f

		drawShape(canvas, false)

		if (function == ButtonFunction.RESET) {
			drawOverlay(canvas)
		}
	}

	/**
	 * Vertices at 120°, 240° and 0° on the circle give an equilateral triangle pointing right; at
	 * 100×100 px they are about (33.8,21.9), (33.8,78.1) and (82.5,50).
	 */
	private fun getPlayShape(): Path {
		val point1 = PointF((1f + r*cos120) * 0.5f * width, (1f - r*sin120) * 0.5f * height)
		val point2 = PointF((1f + r*cos120) * 0.5f * width, (1f + r*sin120) * 0.5f * height)
		val point3 = PointF((1f + r)        * 0.5f * width, height * 0.5f)

		return GeometryFunctions.createTriangle(point1, point2, point3)
	}

	/**
	 * Two vertical bars at the x positions of the play triangle's left edge and its mirror image,
	 * 0.3375 and 0.6625 of the width.
	 */
	private fun getPauseShape(): Path {
		val path = Path()

		// Each end is inset by half a line width so the round caps end at the circle's height.
		path.moveTo((1f + r*cos120) * 0.5f * width, (1f - r*sin120) * 0.5f * height + lineWidth*0.5f)
		path.lineTo((1f + r*cos120) * 0.5f * width, (1f + r*sin120) * 0.5f * height - lineWidth*0.5f)

		path.moveTo((1f - r*cos120) * 0.5f * width, (1f - r*sin120) * 0.5f * height + lineWidth*0.5f)
		path.lineTo((1f - r*cos120) * 0.5f * width, (1f + r*sin120) * 0.5f * height - lineWidth*0.5f)

		return path
	}

	private fun getResetShape(): Path {
		val path = Path()

		// The arc starts at the top (−90°) and sweeps 288° clockwise, 80% of a full circle, on a
		// circle of radius 0.8·r.
		path.addArc(RectF(
			(1f - r*0.8f) * 0.5f * width,
			(1f - r*0.8f) * 0.5f * height,
			(1f + r*0.8f) * 0.5f * width,
			(1f + r*0.8f) * 0.5f * height
			), -90f, 288f)

		// From the arc's start at the top, this traces a small closed arrowhead whose tip points
		// left.
		path.moveTo(width * 0.5f, (1f - r*0.8f)*0.5f*height)
		path.lineTo(width * 0.5f, (1f - r*0.8f)*0.5f*height - lineWidth * 0.55f)
		path.lineTo(width * 0.5f, (1f - r*0.8f)*0.5f*height + lineWidth * 0.75f)
		path.lineTo(width * 0.5f - lineWidth, (1f - r*0.8f)*0.5f*height)
		path.lineTo(width * 0.5f, (1f - r*0.8f)*0.5f*height - lineWidth * 0.55f)
		path.lineTo(width * 0.5f, (1f - r*0.8f)*0.5f*height)

		return path
	}

	private fun drawShape(canvas: Canvas?, animated: Boolean) {

		when (function) {
			ButtonFunction.PAUSE -> {
				canvas?.let {
					val path = getPauseShape()
					val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
						strokeWidth = lineWidth
						strokeCap = Paint.Cap.ROUND
						color = shapesColor
						style = Paint.Style.STROKE
					}
					canvas.drawPath(path, paint)
				}
			}
			ButtonFunction.PLAY -> {
				canvas?.let {
					val path = getPlayShape()
					val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
						strokeCap = Paint.Cap.ROUND
						strokeWidth = lineWidth
						color = shapesColor
						style = Paint.Style.FILL_AND_STROKE
						strokeJoin = Paint.Join.ROUND
					}
					canvas.drawPath(path, paint)
				}
			}
			ButtonFunction.RESET -> {
				canvas?.let {
					val path = getResetShape()
					val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
						strokeCap = Paint.Cap.ROUND
						strokeWidth = lineWidth
						strokeJoin = Paint.Join.MITER
						color = shapesColor
						style = Paint.Style.STROKE
					}
					canvas.drawPath(path, paint)
				}
			}
			// STOP draws no symbol.
			ButtonFunction.STOP -> {}
		}
	}

	/**
	 * Drawn only in RESET mode: alpha 0 when enabled, and a gray tint at alpha 150 when disabled.
	 */
	private fun drawOverlay(canvas: Canvas?) {
		val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
			style = Paint.Style.FILL
			color = context.getColor(R.color.appGray)
			alpha = 125
			alpha = if (isEnabled) {
				0
			} else {
				150
			}
		}
		canvas?.drawOval(0f, 0f, width.toFloat(), height.toFloat(), paint)
	}
}
