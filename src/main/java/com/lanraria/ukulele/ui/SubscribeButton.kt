/*
 * Draws a bar with a rounded right end whose end circle holds a ringed badge, and animates it
 * between collapsed and expanded widths. changeState swaps the orange or green colors and the
 * badge, while slideAnimation drives the layout width and pathPaintAlpha, which onDraw reads each
 * frame. Each frame is built in an offscreen bitmap so that a transparent hole can be cut in the
 * bar.
 */
package com.lanraria.ukulele.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat

import com.lanraria.ukulele.R

import kotlin.math.min

class SubscribeButton : View {
    private val TAG = "SubscribeButton"

    /**
     * Alpha values for the bar: 255 is opaque, and 40% of 255 truncates to 102, which is used
     * while collapsed.
     */
    val fullOpacity = 255
    val opacity_40 = (255 * 0.4f).toInt()

    var expanded = false
    var textToWrite = ""

    /**
     * Starts at Int.MAX_VALUE so the first expansion, taking the min with the current layout
     * width, records that width as the collapsed size to return to.
     */
    var initWidth : Int = Int.MAX_VALUE

    /**
     * Bar alpha written by the slide animation and copied into pathPaint at the start of every
     * onDraw.
     */
    var pathPaintAlpha = opacity_40

    var currentSubscriptionState = SubscriptionState.NOT_SUBSCRIBED

    var pathPaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = context.getColor(R.color.appOrange)
        alpha = pathPaintAlpha
    }

    /**
     * CLEAR mode sets covered pixels to fully transparent, so drawing with it on the offscreen
     * bitmap removes that area of the bar.
     */
    var circlePaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    var strokeCirclePaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = context.getColor(R.color.appOrange)
        strokeWidth = 6f
    }

    var textPaint : Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        try {
            typeface = ResourcesCompat.getFont(context, R.font.lato)
        } catch (e: Exception) {
            /** do nothing when it fails, fallback to default */
        }

    }

    var badgeBackgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        alpha = (255 * 0.8f).toInt()
    }

    var unsubscribedBadge = BitmapFactory.decodeResource(resources, R.drawable.badge_subscribe)
    var subscribedBadge = BitmapFactory.decodeResource(resources, R.drawable.badge_subscribed)
    var badgeBitmap = unsubscribedBadge

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun changeState(state: SubscriptionState){
        if (state == currentSubscriptionState){
            return
        }

        currentSubscriptionState = state

        if (currentSubscriptionState == SubscriptionState.SUBSCRIBED){
            pathPaint.color = context.getColor(R.color.appGreen)
            // Setting an opaque color also resets alpha to 255, so the current bar alpha has to be
            // restored right after.
            pathPaint.alpha = pathPaintAlpha
            strokeCirclePaint.color = context.getColor(R.color.appGreen)
            badgeBitmap = subscribedBadge
        } else {
            pathPaint.color = context.getColor(R.color.appOrange)
            pathPaint.alpha = pathPaintAlpha
            strokeCirclePaint.color = context.getColor(R.color.appOrange)
            badgeBitmap = unsubscribedBadge
        }
        invalidate()
    }

    /**
     * Each call flips expanded: expanding grows the width to 800 and fades the bar in, and
     * collapsing returns to initWidth and fades it to 40%, both over 500 ms.
     */
    fun slideAnimation(expireDate : String){
        var targetWidth : Int
        var startAlpha : Int
        var endAlpha : Int
        var params : ViewGroup.LayoutParams = layoutParams
        val currentWidth = params.width

        if (expanded){
            expanded = false
            targetWidth = initWidth
            startAlpha = fullOpacity
            endAlpha = opacity_40
            // The label is cleared when collapse starts but only set when expansion finishes, so
            // it appears only at full width.
            textToWrite = ""
        } else {
            expanded = true
            targetWidth = 800
            initWidth = min(params.width, initWidth)
            startAlpha = opacity_40
            endAlpha = fullOpacity
        }

        val animator = ValueAnimator.ofInt(currentWidth, targetWidth).apply {
            addUpdateListener {valueAnimator ->
                params.width = valueAnimator.animatedValue as Int
                layoutParams = params
            }

            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    if (expanded) {
                        textToWrite = "Ends in $expireDate"
                        pathPaintAlpha = fullOpacity
                    } else {
                        pathPaintAlpha = opacity_40
                    }
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
        }

        val animatorAlpha = ValueAnimator.ofInt(startAlpha, endAlpha).apply {
            addUpdateListener {valueAnimator ->
                pathPaintAlpha = valueAnimator.animatedValue as Int
                invalidate()
            }
        }

        AnimatorSet().apply {
            duration = 500
            playTogether(animator, animatorAlpha)
            start()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)


        pathPaint.alpha = pathPaintAlpha

        // Drawing into a transparent bitmap first keeps the CLEAR hole inside the bar's own layer;
        // the finished bitmap is then drawn onto the view canvas.
        val offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.TRANSPARENT)
        }
        val offscreenCanvas = Canvas(offscreenBitmap)

        val arcRadius = height/ 2f
        // Centre of the right semicircle, whose radius is half the height. For width 300 and
        // height 100, arcCenterX is 250 and the arc spans x 200 to 300.
        val arcCenterX = width.toFloat() - arcRadius
        val backgroundPath = Path().apply {
            moveTo(0f, 0f)
            lineTo(arcCenterX, 0f)
            // Sweeps 180 degrees clockwise from the top of the arc box to its bottom, forming the
            // rounded right end.
            arcTo(arcCenterX - arcRadius, 0f, arcCenterX + arcRadius, height.toFloat(), -90f, 180f, false)
            lineTo(0f, height.toFloat())
            lineTo(0f, 0f)
            close()
        }

        // Draw the background shape with the rounded right end
        offscreenCanvas.drawPath(backgroundPath, pathPaint)

        // Clear a circular hole in the shape
        offscreenCanvas.drawCircle(
            arcCenterX, // x coordinate of the center of the circle
            height/2f, // y coordinate of the center of the circle
            height*0.7f / 2, // radius of the circle
            circlePaint
        )

        // Ring on the edge of the hole: the hole radius is 35% of the height, which is 35 px for a
        // height of 100.
        offscreenCanvas.drawCircle(
            arcCenterX, // x coordinate of the center of the circle
            height/2f, // y coordinate of the center of the circle
            height*0.7f / 2, // radius of the circle
            strokeCirclePaint
        )

        // Half the 6 px stroke lies inside the ring, so shrinking the radius by 3 px keeps the
        // pale disk within it.
        offscreenCanvas.drawCircle(
            arcCenterX, // x coordinate of the center of the circle
            height/2f, // y coordinate of the center of the circle
            (height*0.7f /2) - strokeCirclePaint.strokeWidth/2, // radius of the circle
            badgeBackgroundPaint
        )

        // Badge height is 56% of the view height and its width keeps the bitmap's aspect: for
        // height 100 and a 200x100 bitmap it is 56 px high and 112 px wide.
        val badgeHeight = (height*0.7f)*0.8f
        val badgeWidth =   badgeBitmap.width.toFloat() * badgeHeight / badgeBitmap.height.toFloat()

        offscreenCanvas.drawBitmap(
            Bitmap.createScaledBitmap(badgeBitmap, badgeWidth.toInt(), badgeHeight.toInt(),false),
            arcCenterX - badgeWidth/2, height/2f - badgeHeight/2,
            null
        )

        // Draw the off-screen bitmap onto the main canvas
        canvas?.drawBitmap(offscreenBitmap, 0f, 0f, null)
        // Text size follows width: 48 px at 800 px wide, drawn 40 px from the left with its
        // baseline at 65% of the height.
        textPaint.textSize = width * 0.06f

        canvas?.drawText(textToWrite, width * 0.05f, height * 0.65f, textPaint)
    }
}
