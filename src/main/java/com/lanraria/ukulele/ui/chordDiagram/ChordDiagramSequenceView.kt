/*
 * Displays a list of chord names as a large current chord diagram beside a smaller preview of the
 * next chord, and animates moving between positions. setChord either fills the diagrams straight
 * away or hands off to animationQueue. animationQueue advances one non-empty chord per animation
 * and calls itself again from the animation's end action until it reaches the target. The shadow
 * diagrams hold a copy of what was on screen so it can fade out while the real diagrams move into
 * their new places. Empty strings in chords mark positions with no chord and are skipped.
 */
package com.lanraria.ukulele.ui.chordDiagram

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanraria.ukulele.R
import com.lanraria.ukulele.managers.ChordTabManager
import com.lanraria.ukulele.ui.UkeTabView
import kotlin.math.max
import kotlin.math.min

class ChordDiagramSequenceView(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {


    /**
     * The shadow views are copies of current and next that fade out during a step, while the real
     * views slide into their new slots.
     */
    private var currentDiagramView: ChordDiagramView
    private var shadowCurrentDiagramView: ChordDiagramView
    private var nextDiagramView: ChordDiagramView
    private var shadowNextDiagramView: ChordDiagramView
    private var greyBackgroundView: View

    /**
     * One drawable is reused on every layout pass, so the background is only updated, not rebuilt.
     */
    private var shapeDrawable = GradientDrawable()

    /**
     * An empty string marks a position with no chord; nextChord and getNumberOfChordsInBetween
     * skip it.
     */
    var chords: List<String> = emptyList()

    /**
     * Must be set before any call to setChord or animationQueue that reads chordTabs.
     */
    lateinit var chordTabManager: ChordTabManager

    /**
     * Updated at the end of setChord, before an animated move finishes, so it already holds the
     * target while the steps are still running.
     */
    var lastCursor = 0

    init {
        inflate(context, R.layout.chord_diagram_sequence_view, this)

        currentDiagramView = findViewById(R.id.currentDiagramView)
        shadowCurrentDiagramView = findViewById(R.id.shadowCurrentDiagramView)
        nextDiagramView = findViewById(R.id.nextDiagramView)
        shadowNextDiagramView = findViewById(R.id.shadowNextDiagramView)
        greyBackgroundView = findViewById(R.id.greyBackgroundView)

    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Runs on every layout pass, so these values are applied again each time; for example, a
        // width of 400 gives a corner radius of 32 and a next-slot offset of 140.
        val layoutWidth = (right - left).toFloat()

        //Updating the cornerRadius
        greyBackgroundView.background = shapeDrawable.apply {
            setColor(context.getColor(R.color.appLightGray))
            cornerRadius = layoutWidth * 0.08F
        }

        nextDiagramView.apply {
            // The next slot is half size and shifted right by 35% of the width; animationQueue
            // moves diagrams between this slot and the centred full-size one.
            translationX = layoutWidth * 0.35F
            scaleX = 0.5F
            scaleY = 0.5F
        }


    }

    /**
     * With animated set, the same position only resets the current diagram from the CORRECT look
     * to DEFAULT. Any other position starts the step animation. Without animation, both diagrams
     * are filled at once, and position must be a valid index into chords.
     */
    fun setChord(position: Int, animated: Boolean = true, duration: Long = 200L, ratio: Float = 1f) {

        if (animated) {
            if (position == lastCursor) {
                currentDiagramView.ukeTabView.currentTabState = UkeTabView.TabState.DEFAULT
                currentDiagramView.ukeTabView.invalidate()
                currentDiagramView.chordNameLabel.setTextColor(context.getColor(R.color.appDarkGray))
            } else {
                val direction = if (position > lastCursor) 1 else -1
                // For example, with chords ["C", "", "G", "Am"], moving from 0 to 3 counts "G" and
                // "Am", giving 2, so the move is played as two steps.
                val numberOfChordsInBetween = getNumberOfChordsInBetween(lastCursor, position)

                animationQueue(
                    lastCursor, position,
                    direction, numberOfChordsInBetween, duration, ratio
                )
            }
        } else {
            val chordTab = chordTabManager.chordTabs[chords[position]]

            currentDiagramView.ukeTabView.setTabs(
                chordTab?.tab ?: emptyList(),
                UkeTabView.TabState.DEFAULT
            )
            // A name missing from chordTabs leaves an empty diagram and label, with no exception.
            currentDiagramView.chordNameLabel.text = chordTab?.label ?: ""
            currentDiagramView.chordNameLabel.setTextColor(context.getColor(R.color.appDarkGray))


            // Hides any copy left over from an earlier animation.
            shadowCurrentDiagramView.alpha = 0f

            // Only the following chord is previewed, so at the last non-empty chord the next slot
            // is hidden.
            var (_, nextChord) = nextChord(position, 1)

            if (nextChord != null) {

                var nextChordTab = nextChord?.let { chordTabManager.chordTabs[it] }

                nextDiagramView.ukeTabView.setTabs(
                    nextChordTab?.tab ?: emptyList(),
                    UkeTabView.TabState.DEFAULT
                )

                nextDiagramView.chordNameLabel.text = nextChordTab?.label

                nextDiagramView.visibility = VISIBLE
            } else {
                nextDiagramView.visibility = INVISIBLE
            }


            shadowNextDiagramView.alpha = 0f
        }

        lastCursor = position

    }


    /**
     * Plays one step from `from` to the next non-empty chord in `direction`, then chains the
     * following step from the animation's end action. gap stays the same across the chain, so
     * every step gets the same share of duration.
     */
    private fun animationQueue(
        from: Int,
        to: Int,
        direction: Int,
        gap: Int,
        duration: Long,
        ratio: Float
    ) {

        // No chords to pass over: just restore the current diagram's DEFAULT look.
        if (from == to || gap == 0) {
            currentDiagramView.ukeTabView.currentTabState = UkeTabView.TabState.DEFAULT
            currentDiagramView.ukeTabView.invalidate()
            currentDiagramView.chordNameLabel.setTextColor(context.getColor(R.color.appDarkGray))

            return
        }

        // Snapshot the outgoing chord, including a CORRECT state and green label, before current
        // is overwritten.
        shadowCurrentDiagramView.ukeTabView.setTabs(
            currentDiagramView.ukeTabView.getTabs(),
            currentDiagramView.ukeTabView.currentTabState
        )
        shadowCurrentDiagramView.chordNameLabel.text = currentDiagramView.chordNameLabel.text
        shadowCurrentDiagramView.chordNameLabel.setTextColor(currentDiagramView.chordNameLabel.currentTextColor)


        // nextChordIndex becomes the `from` of the next chained step.
        var (nextChordIndex, nextChord) = nextChord(from, direction)

        val nextChordTab = chordTabManager.chordTabs[nextChord]

        currentDiagramView.ukeTabView.setTabs(
            nextChordTab?.tab ?: emptyList(),
            UkeTabView.TabState.DEFAULT
        )

        //Setting the color of the chord name label to color.appDarkGray
        currentDiagramView.chordNameLabel.setTextColor(context.getColor(R.color.appDarkGray))

        currentDiagramView.chordNameLabel.text = nextChordTab?.label

        // The next slot shows the chord that follows the new current one, in either direction.
        val (_, nextNextChord) = nextChord(nextChordIndex, 1)

        if (nextNextChord != null) {

            var chordTab = nextNextChord?.let { chordTabManager.chordTabs[it] }

            nextDiagramView.ukeTabView.setTabs(
                chordTab?.tab ?: emptyList(),
                UkeTabView.TabState.DEFAULT
            )

            nextDiagramView.chordNameLabel.text = chordTab?.label

            nextDiagramView.visibility = VISIBLE
        } else {
            nextDiagramView.visibility = INVISIBLE
        }


        // Copies the preview that was just set, so it can fade out while the real next view
        // animates.
        shadowNextDiagramView.ukeTabView.setTabs(
            nextDiagramView.ukeTabView.getTabs(),
            UkeTabView.TabState.DEFAULT
        )

        shadowNextDiagramView.chordNameLabel.text = nextDiagramView.chordNameLabel.text

        // Forward step: the old chord shrinks toward the next slot and fades, the new current
        // grows from the next slot to the centre, and the new preview grows in from quarter size.
        if (direction == 1) {
            shadowCurrentDiagramView.apply {
                scaleX = 1F
                scaleY = 1F
                alpha = 1f
            }

            nextDiagramView.apply {
                scaleX = 0.25F
                scaleY = 0.25F
                translationX = this@ChordDiagramSequenceView.width * 0.35F
                alpha = 0F
            }

            currentDiagramView.apply {
                scaleX = 0.5F
                scaleY = 0.5F
                translationX = this@ChordDiagramSequenceView.width * 0.35F
            }

            // Each step gets duration / gap, split into a delay and a run by ratio; for example,
            // duration 200, ratio 0.75 and gap 2 give a run of 75 ms after a 25 ms delay.
            val fasterPartDuration = (duration * (ratio) / gap).toLong()
            val fasterPartDelay = (duration * (1 - ratio) / gap).toLong()

            shadowCurrentDiagramView.animate().run {
                setDuration(fasterPartDuration)
                startDelay = fasterPartDelay
                scaleX(0.5F)
                scaleY(0.5F)
                alpha(0F)
            }


            nextDiagramView.animate().run {
                setDuration(fasterPartDuration)
                startDelay = fasterPartDelay
                scaleX(0.5F)
                scaleY(0.5F)
                translationX(width * 0.35F)
                alpha(1F)
            }

            currentDiagramView.animate().run {
                setDuration(fasterPartDuration)
                startDelay = fasterPartDelay

                translationX(0F)
                scaleX(1F)
                scaleY(1F)

                withEndAction {
                    // Forward chains stop once the step lands on or past `to`, with no final
                    // setChord.
                    if (nextChordIndex < to) {
                        animationQueue(nextChordIndex, to, direction, gap, duration, ratio)
                    }
                }
            }

        } else {


            // Backward step: the preview copy shrinks to quarter size and fades out, current grows
            // back from half size, and next moves from the centre to the preview slot.
            shadowNextDiagramView.apply {
                scaleX = 0.5F
                scaleY = 0.5F
                translationX = this@ChordDiagramSequenceView.width * 0.35F
                alpha = 1F
            }

            currentDiagramView.apply {
                scaleX = 0.5F
                scaleY = 0.5F
                alpha = 0F
            }

            nextDiagramView.apply {
                scaleX = 1F
                scaleY = 1F
                translationX = 0F
            }


            val fasterPartDuration = (duration * (ratio) / gap).toLong()
            val fasterPartDelay = (duration * (1 - ratio) / gap).toLong()

            shadowNextDiagramView.animate().run {
                setDuration(fasterPartDuration)
                startDelay = fasterPartDelay
                scaleX(0.25F)
                scaleY(0.25F)
                alpha(0F)
            }

            currentDiagramView.animate().run {
                setDuration(fasterPartDuration)
                startDelay = fasterPartDelay
                scaleX(1F)
                scaleY(1F)
                alpha(1F)
            }

            nextDiagramView.animate().run {
                setDuration(fasterPartDuration)
                startDelay = fasterPartDelay
                scaleX(0.5F)
                scaleY(0.5F)
                translationX(width * 0.35F)
                withEndAction {
                    // Once the walk reaches or passes `to`, the chain ends by snapping to `to`
                    // without animation, which also refills both diagrams and hides the shadows.
                    if (nextChordIndex <= to) {
                        setChord(to, false)
                    } else {
                        animationQueue(nextChordIndex, to, direction, gap, duration, ratio)
                    }
                }
            }

        }

    }

    /**
     * A position equal to lastCursor marks the visible chord as CORRECT. An earlier position marks
     * the outgoing shadow copy, which during a forward step shows the chord just left. Later
     * positions change nothing.
     */
    fun setChordToCorrect(position: Int) {

        if (position == lastCursor) {
            currentDiagramView.ukeTabView.currentTabState = UkeTabView.TabState.CORRECT
            currentDiagramView.ukeTabView.invalidate()
            currentDiagramView.chordNameLabel.setTextColor(context.getColor(R.color.appGreen))
        } else if (position < lastCursor) {
            shadowCurrentDiagramView.ukeTabView.currentTabState = UkeTabView.TabState.CORRECT
            shadowCurrentDiagramView.ukeTabView.invalidate()
            shadowCurrentDiagramView.chordNameLabel.setTextColor(context.getColor(R.color.appGreen))
        }

    }


    // Walks from index in the given direction and returns the first non-empty chord after skipping skipCount of them;
    // when none is found, the index where the walk left the list is returned with a null chord
    private fun nextChord(
        index: Int,
        direction: Int,
        skipCount: Int = 0
    ): Pair<Int, String?> {
        var count = 0
        // For example, with chords ["C", "", "G"], nextChord(0, 1) skips the empty index 1 and
        // returns (2, "G"); nextChord(2, 1) returns (3, null).
        var i = index + direction
        while (i >= 0 && i < chords.size) {
            if (chords[i].isNotEmpty()) {
                if (count >= skipCount) {
                    return Pair(i, chords[i])
                }
                count++
            }
            i += direction
        }
        // The returned index is then -1 or chords.size.
        return Pair(i, null)
    }


    /**
     * Counts non-empty chords in (start, end] going forward, or in (end, start] going back; with
     * ["C", "", "G", "Am"], both (0, 3) and (3, 0) look at indices 1 to 3 and return 2.
     */
    private fun getNumberOfChordsInBetween(start: Int, end: Int): Int {

        return chords.subList(min(start + 1, end + 1), max(start + 1, end + 1)).filter {
                chordInQueue ->

                chordInQueue.isNotEmpty()

        }.size
    }


}
