/*
 * Fills a list of level cards, one per Level, each showing the title and either a lock icon or up
 * to three stars. Scores start at zero and currentLevel starts at the first level until
 * updateLevels supplies real values and triggers a redraw. With unlockable set, a card opens only
 * when its score reaches FIRST_STAR or its rank is at or below currentLevel. Without it, every
 * card is drawn open. Stars are filled by comparing the score against the three thresholds in
 * Keys.
 */
package com.lanraria.ukulele.level

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lanraria.ukulele.R
import com.lanraria.ukulele.utils.Keys

/**
 * The levels list doubles as the ArrayAdapter's items; getItemAtPosition gives callers the typed
 * Level for a row.
 */
class LevelAdapter(val activity: Activity, private val levels: List<Level>, val unlockable: Boolean) : ArrayAdapter<Any>(activity, R.layout.activity_level_view, levels) {

    private var scores: List<Float>
    private var currentLevel: Level

    init {
        // One zero score per level keeps scores[position] in range before the first updateLevels
        // call.
        this.scores = levels.map { 0f }
        // Requires a non-empty levels list, since index 0 is read here.
        this.currentLevel = levels[0]
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val inflater = activity.layoutInflater
        // A new row is inflated on every call, and the passed-in view is not reused.
        val rowView = inflater.inflate(R.layout.level_select, null, true)
        val levelText = rowView.findViewById(R.id.levelTextView) as TextView
        val starsLayout = rowView.findViewById(R.id.starsLayout) as LinearLayout
        val cardView = rowView.findViewById(R.id.levelCard) as LinearLayout
        val imageView = rowView.findViewById(R.id.locked) as ImageView

        if (unlockable) {
            // Example: with currentLevel PracticeStrumming (rank 3), a PracticeSongRegular row
            // (rank 2) opens because compareTo returns 1. A MasterSongSlow row (rank 4) with score
            // 0 keeps the inflated layout's locked look.
            if ((scores[position] >= Keys.FIRST_STAR) || (currentLevel.compareTo(levels[position]) >= 0)) {
                imageView.visibility = View.GONE
                starsLayout.visibility = View.VISIBLE
                setStarsView(scores[position], starsLayout, R.drawable.ic_star_white, R.drawable.ic_star_white_stroke)
                cardView.setBackgroundResource(R.drawable.card_orange_bg)
                cardView.findViewById<TextView>(R.id.levelTextView).setTextColor(Color.WHITE)
            }
            // Cards whose score has earned the first star are drawn slightly translucent.
            if(scores[position] >= Keys.FIRST_STAR) {
                cardView.alpha = 0.9f
            }
        } else {
            imageView.visibility = View.GONE
            starsLayout.visibility = View.VISIBLE
            (cardView.findViewById(R.id.levelTextView) as TextView).setTextColor(Color.WHITE)
            cardView.setBackgroundResource(R.drawable.card_orange_bg)
            setStarsView(scores[position], starsLayout, R.drawable.ic_star_white, R.drawable.ic_star_white_stroke)
        }

        levelText.text = levels[position].title

        return rowView
    }

    fun getItemAtPosition(position: Int): Level {
        return levels[position]
    }

    /**
     * Below FIRST_STAR nothing is set, so the layout's own star images stay. Reaching FIRST_STAR
     * fills star 1 and empties stars 2 and 3, and each higher threshold then fills one more star.
     * A score that meets the first two thresholds but not the third therefore shows two filled
     * stars.
     */
    private fun setStarsView(score: Float, starsLayout: View, filledStarId: Int, emptyStarId: Int) {
        if (score >= Keys.FIRST_STAR) {
            val firstStarImageView = starsLayout.findViewById(R.id.star1ImageView) as ImageView
            firstStarImageView.setImageResource(filledStarId)
            val secondStarImageView = starsLayout.findViewById(R.id.star2ImageView) as ImageView
            secondStarImageView.setImageResource(emptyStarId)
            val thirdStarImageView = starsLayout.findViewById(R.id.star3ImageView) as ImageView
            thirdStarImageView.setImageResource(emptyStarId)
        }
        if (score >= Keys.SECOND_STAR) {
            val secondStarImageView = starsLayout.findViewById(R.id.star2ImageView) as ImageView
            secondStarImageView.setImageResource(filledStarId)
        }
        if (score >= Keys.THIRD_STAR) {
            val thirdStarImageView = starsLayout.findViewById(R.id.star3ImageView) as ImageView
            thirdStarImageView.setImageResource(filledStarId)
        }
    }

    /**
     * scores needs at least as many entries as levels, because getView indexes it by row position.
     * notifyDataSetChanged makes the list call getView again with the new values.
     */
    internal fun updateLevels(scores: List<Float>, currentLevel: Level) {
        this.scores = scores
        this.currentLevel = currentLevel
        this.notifyDataSetChanged()
    }
}
