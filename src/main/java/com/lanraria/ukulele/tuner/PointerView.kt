/*
 * Draws the tuner pointer: a light-gray disc with an orange ring and an orange half-disc at the
 * bottom centre. Over these go a green arc whose sweep follows successMeter, then either a green
 * check mark when success is set or the centValue text. A caller drives it by repeatedly calling
 * animateSuccess while the note is in tune, redrawing between calls. It calls endSuccess to reset,
 * since onDraw only reads the three fields.
 */
package com.lanraria.ukulele.tuner

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.lanraria.ukulele.R

class PointerView: View {

    var success = false
    var successMeter = 0F
    /**
     * Drawn centred when success is false; an empty string leaves the middle blank.
     */
    var centValue: String = ""

    constructor(context: Context, attributeSet: AttributeSet): super(context, attributeSet) {
        // Turns off clipping to the view outline for this view.
        this.setClipToOutline(false)
    }

    constructor(context: Context): super(context) {
        this.setClipToOutline(false)
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // outer
        val thickness = 0.08F * width
        // Disc, ring and meter all share the inset (thickness + cornerRadius) / 2. A width of 100
        // gives thickness 8, cornerRadius 12 and an inset of 10.
        val cornerRadius = 0.12F * width


        // background color fill
        canvas?.drawOval(
            (thickness + cornerRadius) * 0.5F,
            (thickness + cornerRadius) * 0.5F,
            width - (thickness + cornerRadius) * 0.5F,
            height - (thickness + cornerRadius) * 0.5F,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.style = Paint.Style.FILL
                this.color = context.getColor(R.color.appLightGray)
            }
        )
        // orange boundary
        canvas?.drawOval(
            (thickness + cornerRadius) * 0.5F,
            (thickness + cornerRadius) * 0.5F,
            width - (thickness + cornerRadius) * 0.5F,
            height - (thickness + cornerRadius) * 0.5F,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.style = Paint.Style.STROKE
                this.color = context.getColor(R.color.appOrange)
                this.strokeWidth = thickness
            }
        )
        // circle cover bottom
        val bottomCoverPath = Path().apply {
            // Sweeps from 0 to 180 degrees, the lower half of a circle of radius cornerRadius
            // resting on the bottom edge, which the fill paint then closes into a half-disc.
            this.addArc(
                (width * 0.5F) - cornerRadius,
                height - 2 * cornerRadius,
                (width * 0.5F) + cornerRadius,
                height.toFloat(),
                0F,
                180F
            )
        }
        canvas?.drawPath(
            bottomCoverPath,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.style = Paint.Style.FILL
                this.color = context.getColor(R.color.appOrange)
                this.strokeWidth = thickness
            }
        )
        val successMeterPath = Path().apply {
            // Starts at -90 degrees, the top, and sweeps clockwise by successMeter turns; a meter
            // of 0.5 gives a 180-degree arc down the right side.
            this.addArc(
                (cornerRadius + thickness) * 0.5F,
                (cornerRadius + thickness) * 0.5F,
                width - (cornerRadius + thickness) * 0.5F,
                height - (cornerRadius + thickness) * 0.5F,
                -90F,
                successMeter * 360F
            )
        }
        canvas?.drawPath(
            successMeterPath,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                this.style = Paint.Style.STROKE
                this.color = context.getColor(R.color.appGreen)
                this.strokeWidth = thickness
            }
        )
        if(success) {
            // Same check geometry as the standalone check mark: for width 100 the points are
            // (26,50), (41,65) and (71,35), drawn 12 wide.
            val checkSize = 0.6F * width
            val check = Path().apply{ // checkmark
                this.moveTo(width * 0.2F + checkSize * 0.1F, width * 0.2F + checkSize * 0.5F)
                this.lineTo(width * 0.2F + checkSize * 0.35F, width * 0.2F + checkSize * 0.75F)
                this.lineTo(width * 0.2F + checkSize * 0.85F, width * 0.2F + checkSize * 0.25F)
            }
            canvas?.drawPath(
                check,
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    this.style = Paint.Style.STROKE
                    this.color = context.getColor(R.color.appGreen)
                    this.strokeWidth =  checkSize * 0.2F
                }
            )
        } else {
            // The text baseline sits at 55% of the height, and the text size is 20% of the width.
            canvas?.drawText(
                centValue,
                width * 0.5F,
                height * 0.55F,
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    this.textAlign = Paint.Align.CENTER
                    this.textSize = width * 0.20F
                    // If loading the font throws, the text is drawn in the paint's default
                    // typeface instead.
                    try {
                        this.typeface = ResourcesCompat.getFont(context, R.font.lato)
                    } catch(e: Exception) {}
                }
            )
        }

    }

    /**
     * Advances the meter by 0.04 per call; starting from 0 it takes 28 calls (1.12) to pass 1.1.
     * Only the call that crosses 1.1 while success is false sets success, starts an 800 ms shrink
     * from 1.1 to 1.0 scale, and returns true. Later calls keep growing the meter but return false
     * until endSuccess.
     */
    fun animateSuccess(): Boolean {
        this.successMeter += 0.04F
        if(successMeter >= 1.1 && !success) {
            success = true
            val anim = ObjectAnimator.ofPropertyValuesHolder(
                /* target = */ this,
                PropertyValuesHolder.ofFloat("scaleX", 1.1F, 1F),
                PropertyValuesHolder.ofFloat("scaleY", 1.1F, 1F)
            ).apply {
                this.duration = 800L
            }
            anim.start()
            return true
        } else {
            return false
        }
    }

    /**
     * Clears both fields so the meter arc restarts from zero and the cent text shows again on the
     * next draw.
     */
    fun endSuccess() {
        success = false
        successMeter = 0F
     }

}
