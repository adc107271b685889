/*
 * Draws a scrolling level meter. addDataPoint appends a value to a fixed-length list, drops the
 * oldest one and requests a redraw. onDraw paints each value as a vertical bar to the left of a
 * centre cursor, over a tick timeline that moves. Both lists are sized on the first draw, when the
 * view's width and height are known, so samples that arrive earlier are ignored. clear() copies
 * the current bars into savedPoints and empties the list, and restore() appends them back.
 */
package com.lanraria.ukulele.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lanraria.ukulele.R

class WaveformView (context: Context, attrs: AttributeSet) : View(context, attrs) {

    private lateinit var points: ArrayList<Float>
    private lateinit var savedPoints: ArrayList<Float>
    private var position = 0
    private var firstRun = true
    private var pixelWidth = 5f
    private var numberOfPoints = 50
    private var cursorPosition = 0.5f       // fraction of the view width that the waveform fills, left of the cursor
    private var maxX: Float = 0f
    private var maxY: Float = 0f

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (firstRun) {
            initWaveform()
            firstRun = false
        }

        if (points.size == 0) return

        canvas?.drawColor(Color.TRANSPARENT)
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = pixelWidth

        // draw position cursor
        paint.color = context.getColor(R.color.appOrange)
        canvas?.drawLine(maxX/2, 0f, maxX/2, maxY, paint)

        // draw timeline
        paint.color = context.getColor(R.color.lightGray)
        // Ticks are two stroke widths apart, and every sixth one is 8 px tall. Since position
        // grows by one each frame, the tall ticks step one place left on each draw, which makes
        // the timeline appear to scroll.
        val timelineWidth = (maxX/(2*pixelWidth)).toInt()
        for(i in 1..timelineWidth)
        {
            val lineHeight = if ((position + i) % 6 == 0) 8f else 4f
            canvas?.drawLine(2*pixelWidth*i, 0f, 2*pixelWidth*i, lineHeight, paint)
            canvas?.drawLine(2*pixelWidth*i, maxY, 2*pixelWidth*i, maxY - lineHeight, paint)
        }

        // draw waveform
        paint.color = context.getColor(R.color.appGray)
        for (i in points.indices)
        {
            // Bar i sits 2*pixelWidth*(size-i) left of centre, so with a width of 1000 and 50
            // points, bar 0 is at x=0 and bar 49 at x=490. A value of 0 still draws a 2 px bar,
            // and 0.5 fills the full height.
            canvas?.drawLine(
                maxX/2 - 2*pixelWidth*(points.size - i), maxY/2 + 1 + points[i]*(maxY),
                maxX/2 - 2*pixelWidth*(points.size - i), maxY/2 - 1 - points[i]*(maxY),
                paint)
        }

        position++
        if (position == Int.MAX_VALUE) position = 0
    }

    private fun initWaveform()
    {
        maxX = width.toFloat()
        maxY = height.toFloat()
        // For example, width 1000, cursorPosition 0.5 and stroke 5 give 1000*0.5/10 = 50 points.
        numberOfPoints = (maxX * cursorPosition / (2*pixelWidth)).toInt()
        points = ArrayList(numberOfPoints)
        savedPoints = ArrayList(numberOfPoints)
        for (i in 0 until numberOfPoints)
            points.add(0.0f)
        savedPoints.addAll(points)
    }

    fun clear()
    {
        savedPoints.clear()
        savedPoints.addAll(points)
        points.clear()
        invalidate()
    }

    fun restore()
    {
        points.addAll(savedPoints)
        invalidate()
    }

    fun addDataPoint(power: Float)
    {
        if (firstRun)
            return

        // While the list is empty after clear(), this add and the removeAt below cancel out, so
        // the list stays empty until restore().
        points.add(power)
        points.removeAt(0)
        invalidate()
    }
}
