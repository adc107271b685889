package com.lanraria.ukulele.ui.carousel

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.lanraria.ukulele.R
import com.lanraria.ukulele.chordsTutorial.PageItem
import me.relex.circleindicator.CircleIndicator3

// general UI to go over chord shapes
class CarouselView
    @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    var viewPager2: ViewPager2
    private var indicator: CircleIndicator3
    private var viewPager_background: TextView

    init {
        // The layout must be inflated before the findViewById lookups below.
        inflate(context, R.layout.carousel_view, this)

        viewPager2 = findViewById(R.id.viewPager2)
        indicator = findViewById(R.id.circleIndicator3)
        viewPager_background = findViewById(R.id.viewPager_background)

        // rounded background for the pager
        viewPager2.background = getRectangleDrawable(80f, context.getColor(R.color.tooLightOrange))
    }

    fun setUp(chordName: String, data: List<PageItem>)
    {
        viewPager2.adapter = ViewPagerAdapter(data, chordName)
        // The adapter is set first so the indicator can read the page count.
        indicator.setViewPager(viewPager2)
    }

    fun getRectangleDrawable(radius: Float, backingColor: Int) : GradientDrawable {
        val shape = GradientDrawable()       // programmatically make a rounded rectangle
        // set shape attributes: make the corners round
        shape.shape = GradientDrawable.RECTANGLE
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners.
        shape.cornerRadii = floatArrayOf(radius, radius, radius, radius, radius, radius, radius, radius)

        // Specifies a solid color for the shape.
        shape.setColor(backingColor)
        // return it as our drawable
        return shape
    }
}
