package com.lanraria.ukulele.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.lanraria.ukulele.R

import kotlin.math.abs
import kotlin.math.min

/**
 * This class represents a custom view made specifically to be used as a spectrogram.
 */
class SpectrogramView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * [data] contains the floating points to be drawn on the screen.
     */
    var data:  MutableList<FloatArray> = MutableList(100, {_ -> floatArrayOf()})
    /**
     * Number of spectra (columns) shown on the screen.
     */
    var length = 50
    /**
     * Maximum value to be scaled to 1.
     */
    var maxValue = 10f
    /**
     * Number of bins contain the valid data.
     */
    var nbreOfBins = 50
    /**
     * Offset bins that cannot be shown
     */
    var minBin = 25
    /**
     * Index of the slot the next array passed to [addData] is written to.
     */
    var cursor = 0
    /**
     * [paint] is the paint to draw
     */
    var paint = Paint()

    init {
        paint.style = Paint.Style.FILL
    }

    /**
     * Add data
     */
    fun addData(values:FloatArray){
        data.set(cursor, values)
        // Wraps at length, so only the first length slots of data are written. length must not
        // exceed data.size (100).
        cursor = (cursor+1)%length
        invalidate()
    }


    /**
     * Linearly blends each channel from black to appOrange by |value|; value 0.5 with a red
     * channel of 0xF0 gives 0x78. The caller must keep |value| at or below 1 so each channel stays
     * within two hex digits.
     */
    fun getColor (value:Float):Int {
        val c = context.getColor(R.color.appOrange)

        val startRed :  Int = 0x00
        val startGreen : Int  = 0x00
        val startBlue : Int = 0x00

        val endRed :  Int = Color.red(c)
        val endGreen :  Int = Color.green(c)
        val endBlue : Int = Color.blue(c)

        val redStep  : Float = (endRed - startRed) * abs(value)
        val greenStep :  Float = (endGreen - startGreen) * abs(value)
        val blueStep :  Float = (endBlue - startBlue) * abs(value)

        val haxColor : String =
            String.format("#%02x%02x%02x", (startRed + redStep).toInt(), (startGreen + greenStep).toInt(), (startBlue + blueStep).toInt())

        return Color.parseColor(haxColor)
    }

    fun  reset () {
        // cursor is kept, so writing resumes at the same slot in the emptied list.
        data = MutableList(100, {_ -> floatArrayOf()})
        invalidate()
    }


    /**
     * Draws [length] columns of [nbreOfBins] cells each, starting with the oldest array, at [cursor].
     * Each cell is colored according to the value of its bin scaled by [maxValue]; bins start at [minBin]
     * and the lowest bin is drawn at the bottom. Arrays shorter than [minBin] + [nbreOfBins] are drawn as zero.
     * Only the paint color is changed between cells to avoid creating objects while drawing.
     *
     * To add data use [addData] method.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (data.size > 0) {
            // Float cell sizes let the columns and rows fill the view without rounding gaps.
            val height = height.toFloat() / nbreOfBins
            val width = width.toFloat() / length

            for (i in 0 until length) {
                for (j in 0 until nbreOfBins) {
                    var color = 0f
                    if (data.get((cursor + i) %length).size >= minBin + nbreOfBins){
                        // Row j=0 reads the highest bin. With minBin 25 and nbreOfBins 50, the top
                        // row shows bin 74 and the bottom row bin 25.
                        color = data.get((cursor + i) %length).get(minBin + nbreOfBins -j -1)
                    }

                    // Capped at 1 so bins above maxValue draw in full appOrange.
                    paint.color = getColor(min(1f, (color / maxValue)))

                    canvas?.drawRect(
                        i * width,
                        j * height,
                        i * width + width,
                        j * height + height,
                        paint
                    )
                }
            }
        }
    }
}
