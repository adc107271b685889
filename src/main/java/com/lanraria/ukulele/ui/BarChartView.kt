/*
 * Draws a left-to-right series of vertical bars over a black baseline, scaled against maxValue.
 * Callers push a new list with addData or clear it with reset, and each call triggers a redraw.
 */
package com.lanraria.ukulele.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

class BarChartView(context : Context, attrs : AttributeSet) : View(context, attrs) {

	var data = listOf<Float>()
	var maxValue = 50f
	/**
	 * The number of equal-width slots across the view; entries past this count are not drawn.
	 */
	var length = 64

	var color = Color.GREEN

	fun addData(data: List<Float>) {
		this.data = data
		invalidate()
	}

	fun reset() {
		this.data = listOf<Float>()
		invalidate()
	}

  override fun onDraw(canvas: Canvas?) {
    super.onDraw(canvas)

    val paint = Paint()
    paint.strokeWidth = 2f
    paint.style = Paint.Style.STROKE
    paint.color = Color.BLACK

    val height = height.toFloat()
    val width = width.toFloat()

    canvas?.drawLine(0f, height, width, height, paint)

    // The baseline is still drawn when there is no data.
    if (data.isEmpty()) {
      return
    }

    paint.color = this.color

    val base = width / this.length
    // Each bar is one slot wide, so 640 px with 64 slots gives 10 px bars centred at x = 5, 15 and
    // so on.
    paint.strokeWidth = width / this.length

    val toDraw = min(this.data.size, this.length)

    for (i in 0 until toDraw) {
      // A value of 25 against a maxValue of 50 fills half the height; larger values reach past the
      // top.
      val barHeight = this.data[i] / this.maxValue * height

      canvas?.drawLine(
        base * (i + 0.5f),
        height,
        base * (i + 0.5f),
        height - barHeight,
        paint
      )
    }
  }
}
