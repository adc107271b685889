/*
 * Keeps a ring buffer of horizontal pixel offsets, written and advanced from outside through
 * traceHistory and cursor, and draws each stored offset as a small oval. Its height and opacity in
 * the view come from its slot's position relative to cursor, and its colour moves from green
 * towards orange as the offset grows; null slots draw nothing.
 */
package com.lanraria.ukulele.tuner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.lanraria.ukulele.R

import kotlin.math.roundToInt

class TraceHistoryView : View {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    val traceHistorySize = 1000
    /**
     * Each slot holds an offset in pixels from the view's horizontal centre, or null.
     */
    var traceHistory = Array<Float?>(traceHistorySize) { _ -> null }
    var cursor = 0

    /**
     * Pixels per step of age; TunerGridView.onLayout sets it from the grid square size.
     */
    var dotDistance = 30f

    /**
     * Blends linearly from appGreenDark at offset 0 to appOrangeDark at |offset| 100 or more, so
     * -50 gives the halfway colour; alpha 1 packs to 255 in the top byte.
     */
    private fun getGradientColor(distance: Float, alpha: Float): Int {
        val end = context.getColor(R.color.appOrangeDark)
        val start = context.getColor(R.color.appGreenDark)

        val sR: Float = Color.red(start) / 255.0f
        val sG: Float = Color.green(start) / 255.0f
        val sB: Float = Color.blue(start) / 255.0f
        val eR: Float = Color.red(end) / 255.0f
        val eG: Float = Color.green(end) / 255.0f
        val eB: Float = Color.blue(end) / 255.0f
        val r: Float = sR + (eR - sR) * (Math.abs(distance).coerceAtMost(100.0f)) / 100.0f
        val g: Float = sG + (eG - sG) * (Math.abs(distance).coerceAtMost(100.0f)) / 100.0f
        val b: Float = sB + (eB - sB) * (Math.abs(distance).coerceAtMost(100.0f)) / 100.0f
        return (255.0f * alpha).roundToInt() shl 24 or
                ((r * 255.0f).roundToInt() shl 16) or
                ((g * 255.0f).roundToInt() shl 8) or
                (b * 255.0f).roundToInt()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL

        // Only every (traceHistorySize / 400)-th point is drawn
        val step = traceHistorySize / 400
        // Integer division makes step 2, so 500 of the 1000 slots are drawn.
        for (i in 0 until traceHistorySize step step) {
            // Adding traceHistorySize - 1 keeps the sum non-negative before %; with cursor 10,
            // slot 11 gets age 0 (top, full opacity) and slot 10 gets 999.
            traceHistory[i]?.let { point ->
                val age = (cursor - i + traceHistorySize - 1) % traceHistorySize

                canvas?.let {
                    // Opacity is 1/(1 + age/100): 1 at age 0, 0.5 at age 100.
                    paint.color = getGradientColor(
                        point,
                        1f / (1 + (age.toFloat() / 100.0f))
                    )
                    it.drawOval(
                        width / 2f + point - 5,
                        age * dotDistance,
                        width / 2f + point + 5,
                        age * dotDistance + 10,
                        paint
                    )
                }
            }
        }
    }

}
