/*
 * Draws a small round status indicator. When checked is set it fills a dark-green disc with a
 * white check mark. In every case it draws a 2-pixel outline, light gray while greyed is set and
 * black otherwise. It has only the AttributeSet constructor, so it is built by layout inflation,
 * and callers change the two flags before the next redraw.
 */
package com.lanraria.ukulele.tuner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.lanraria.ukulele.R

@Suppress("JoinDeclarationAndAssignment")
class CircleIndicatorView(context: Context, attributeSet: AttributeSet):
    View(context, attributeSet) {

    /**
     * Picks only the outline colour; it does not stop the checked fill from drawing.
     */
    var greyed: Boolean = true
    var checked: Boolean = false

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if(checked) {
            canvas?.drawOval(
                0F,
                0F,
                width.toFloat(),
                height.toFloat(),
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    this.style = Paint.Style.FILL
                    this.color = context.getColor(R.color.appGreenDark)
                }
            )
            val check = Path().apply {
                // The check points are nudged by one or two pixels. For width and height 40 they
                // land at (6,20), (15,29) and (33,11), drawn with a 7.6-wide stroke.
                this.moveTo(width.times(0.1F) + 2, height.times(0.5F))
                this.lineTo(width.times(0.35F) + 1, height.times(0.75F) - 1)
                this.lineTo(width.times(0.85F) - 1, height.times(0.25F) + 1)
            }
            canvas?.drawPath(
                check,
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    this.style = Paint.Style.STROKE
                    this.color = Color.WHITE
                    this.strokeWidth = width.times(0.19F)
                }
            )
        }
        // Drawn last so the outline sits on top of the checked fill's edge.
        canvas?.drawOval(
            0F,
            0F,
            width.toFloat(),
            height.toFloat(),
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.style = Paint.Style.STROKE
                this.strokeWidth = 2F
                this.color = if(greyed) context.getColor(R.color.appLightGray) else Color.BLACK
            }
        )
    }
}
