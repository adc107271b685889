/*
 * Lays out a horizontal strum track in which each beat of every measure gets a column spaceFactor
 * times the view's height wide. Each column holds a chord badge above, a StrumView arrow below, a
 * lyric syllable on top and a separator line. onMeasure sizes the view from the total number of
 * strum slots. onLayout rebuilds the children from measures and records strum/lyric pairs and
 * chord layers by global beat index. The setters recolour or overlay children by that index, so
 * they need a completed layout first; resetStrumViews returns everything to neutral.
 */
package com.lanraria.ukulele.strumming

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.lanraria.ukulele.R
import com.lanraria.ukulele.songModel.Measure
import com.lanraria.ukulele.songModel.Stroke
import kotlin.math.roundToInt

class StrumPatternView(context: Context, attrs: AttributeSet): ViewGroup(context, attrs) {
	val TAG = "StrumPatternView"
	var measures : List<Measure> = emptyList()
	/**
	 * Overlays added by setStrokeOverlay, keyed by beat, so a second overlay for a beat replaces
	 * the first and a reset can remove them all.
	 */
	private var missedStrumView = mutableMapOf<Int, StrumView>()
	/**
	 * Width of one beat column as a fraction of the view's height; measurement, layout and overlay
	 * offsets all scale by it.
	 */
	var spaceFactor = .35f
	// Available after onLayout is called:
	lateinit var strumViews: Map<Int, Pair<StrumView, TextView>>
	lateinit var chordsLayers: Map<Int, LinearLayout>

	/*
	Change the status of a single beat to "correct"
	 */
	fun setBeatToCorrect(songBeatCursor: Int) {
		// Beats with no strum or lyric have no entry, and a lyric-only beat has a null StrumView;
		// in both cases the safe calls leave everything unchanged.
		val pair = strumViews[songBeatCursor]
		val strumView = pair?.first
		strumView?.strumStatus = StrumView.Status.correct
		strumView?.invalidate()
	}
	
	/*
	Change the status of all beats for a chord to "correct"
	 */
	fun setChordToCorrect(position: Int) {
		// Only the beat where a chord starts has a layer, so other positions do nothing.
		val chordLayout = chordsLayers[position]
		if (chordLayout != null) {
			// The background is the GradientDrawable built in onLayout, so recolouring it changes
			// the whole chord badge.
			val background = chordLayout.background as GradientDrawable
			background.setColor(context.getColor(R.color.appGreen))
			chordLayout.invalidate()
		}
	}

	

	/*
	Sets and displays the view showing an overlay stroke
	 */
	fun setStrokeOverlay(beat: Int, delay: Double) {
		// The beat must have an entry in strumViews, otherwise the !! throws.
		val strumView = strumViews[beat]!!.first
		// Shifts the overlay by delay beat widths plus 0.2 more in the delay's direction; at
		// height 100 and spaceFactor 0.35 a delay of 0.5 moves it 100*0.35*0.7 = 24.5 px right,
		// and -0.5 moves it as far left.
		val x: Int = (strumView.x + (height*spaceFactor*(delay + 0.2*sign(delay)))).toInt()
		val y: Int = strumView.y.toInt()
		val overlayRight = strumView.width + x
		val overlayBottom = strumView.height + y
		val newStrumView = StrumView(context)
		newStrumView.layout(x, y, overlayRight, overlayBottom)
		newStrumView.stroke = Stroke.noStroke
		newStrumView.strumStatus = StrumView.Status.correct
		newStrumView.alpha = 0.6f
		// An overlay shown before for this beat is replaced.
		missedStrumView[beat]?.let { removeViewInLayout(it) }
		missedStrumView[beat] = newStrumView
		// addViewInLayout adds the child without requesting a new layout pass, so the hand-placed
		// children stay as they are.
		addViewInLayout(newStrumView, -1, ViewGroup.LayoutParams(overlayRight, overlayBottom))
		invalidate()
	}
	
	/*
	Change the status of all beats to "neutral" (reset all beats, remove overlay)
	 */
	fun resetStrumViews() {
		for ((_, pair) in strumViews) {
			val strumView = pair.first
			// Lyric-only entries hold a null StrumView, hence the safe calls.
			strumView?.strumStatus = StrumView.Status.neutral
			strumView?.invalidate()
		}
		for ((_, chordLayout) in chordsLayers) {
			val background = chordLayout.background as GradientDrawable
			background.setColor(context.getColor(R.color.appOrange))
			chordLayout.invalidate()
		}
		for ((_, strumView) in missedStrumView) {
			removeViewInLayout(strumView)
		}
		missedStrumView.clear()
	}
	
	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
		val height = MeasureSpec.getSize(heightMeasureSpec)
		val width = MeasureSpec.getSize(widthMeasureSpec)
		// Each strum slot adds spaceFactor times the height; two measures of 8 slots at height 100
		// give 0.35*16*100 = 560 px.
		val measuredWidth = (
								spaceFactor
										* (measures.fold(
										initial = 0,
										operation = {sum, measure -> sum + measure.strumPattern.size}
								) * height)
								).roundToInt()
		
		setMeasuredDimension(measuredWidth, height)
	}
	
	override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
		// Children are rebuilt only when the bounds change, so a new measures list with the same
		// size keeps the old views.
		if (!changed) return
		val viewHeight = b - t
		// At height 100 the lyrics sit at y 5, the chord badges at y 23 and the strum cells at y
		// 46, running 54 px down to the bottom.
		val strokeHeight = 0.18f * viewHeight
		val strokeShift = 0.05 * viewHeight // Consistent spacing
		val latoRegular = ResourcesCompat.getFont(context, R.font.lato)
		val latoBold = ResourcesCompat.getFont(context, R.font.lato_bold)
		removeAllViews()
		var viewBeatIndex = 0
		// These pairs/maps will be constructed here and assigned to the class instance
		strumViews = mapOf<Int, Pair<StrumView, TextView>>()
		chordsLayers = mapOf<Int, LinearLayout>()
		val strumAndLyricsViews = mutableMapOf<Int, Pair<StrumView?, TextView?>>()
		val chordViews = mutableMapOf<Int, LinearLayout>()
		for (measure in measures) {
			// Chords
			for ((i, chordName) in measure.chords.withIndex()) {
				// Empty names extend the previous chord and "~" gives the beat no badge; in every
				// case the beat index still advances.
				if (chordName.isNotEmpty() && chordName != "~") {
					// First count the number of empty beats to measure width of chord:
					var emptyBeats = 1
					// Counts this beat plus the following empty names in the measure, so a chord
					// followed by two empty names spans 3 beats; a "~" or another chord ends the
					// span.
					while (i+emptyBeats < measure.chords.size && measure.chords[i+emptyBeats].isEmpty()) {
						emptyBeats += 1
					}
					
					val chordLayer = LinearLayout(context)
					val chordNameText = TextView(context)
					
					// The badge starts half a stroke left of the beat's centre; at height 100,
					// beat index 2 gives 2.5*35 - 9 = 78 px.
					val x: Int = ((viewBeatIndex + 0.5f) * spaceFactor * viewHeight - 0.5f * strokeHeight).toInt()
					val y: Int = (strokeHeight + strokeShift).toInt()
					val strokeHeightInt = strokeHeight.toInt()
					// The strum-pattern size cancels out, leaving emptyBeats beat widths minus one
					// stroke; a 2-beat chord at height 100 is 70 - 18 = 52 px wide and ends about
					// where its last beat's strum ends.
					val strokeWidthInt = ((emptyBeats*(1.0f * measure.strumPattern.size  * spaceFactor * viewHeight)) / measure.strumPattern.size - strokeHeight).toInt()
					chordNameText.text = chordName
					chordNameText.setTypeface(latoBold)
					chordNameText.setTextColor(Color.WHITE)
					chordNameText.layout(0, (strokeHeight*0.18f).toInt(), strokeHeightInt, (strokeHeight*0.9f).toInt())
					chordNameText.setPadding(0, 0, 0, 0)
					chordNameText.gravity = Gravity.CENTER
					
					chordLayer.orientation = LinearLayout.HORIZONTAL
					val background = GradientDrawable().apply {
						setColor(chordLayer.context.getColor(R.color.appOrange))
						cornerRadius = viewHeight*0.08f
					}
					chordLayer.background = background
					chordLayer.layout(x, y, x + strokeWidthInt,y + strokeHeightInt)
					val lp = LinearLayout.LayoutParams(strokeHeightInt, LayoutParams.WRAP_CONTENT)
					lp.gravity = Gravity.CENTER
					lp.weight = 0f
					chordLayer.addView(chordNameText, lp)
					chordViews[viewBeatIndex] = chordLayer
					addViewInLayout(chordLayer, -1, ViewGroup.LayoutParams(strokeWidthInt, strokeHeightInt))
					
				}
				viewBeatIndex += 1
			}
			// Strums and Lyrics
			viewBeatIndex -= measure.chords.size
			// The index was rewound to the measure's first beat, so chords and strums line up only
			// when a measure has as many chord entries as strum slots.
			for ((i, stroke) in measure.strumPattern.withIndex()) {
				var strumCell: StrumView? = null
				var lyricsCell: TextView? = null
				if (stroke != Stroke.noStroke) {
					val x: Int = ((viewBeatIndex + 0.5f) * spaceFactor * viewHeight - strokeHeight*0.5f).toInt()
					val y: Int = (2f*strokeHeight + 2f*strokeShift).toInt()
					val strokeHeightInt = strokeHeight.toInt()
					// The cell is one stroke wide and three strokes tall.
					val cellHeightInt = 3*strokeHeightInt
					strumCell = StrumView(context)
					strumCell.stroke = stroke
					strumCell.layout(x, y, x + strokeHeightInt, y + cellHeightInt)
					addViewInLayout(strumCell, -1, ViewGroup.LayoutParams(strokeHeightInt, cellHeightInt))
				}
				
				// Syllables past the end of the list and empty syllables get no cell.
				if (i < measure.lyricsSyllables.size && measure.lyricsSyllables[i].isNotEmpty()) {
					// The cell is two columns wide and starts half a column before the beat, so it
					// is centred on the beat's centre.
					val x: Int = ((viewBeatIndex - 0.5f) * spaceFactor * viewHeight).toInt()
					val y: Int = (strokeHeight*0.3).toInt()
					val strokeHeightInt = strokeHeight.toInt()
					val strokeWidthInt = (2f * spaceFactor * viewHeight).toInt()
					lyricsCell = TextView(context)
					lyricsCell.text = measure.lyricsSyllables[i]
					lyricsCell.setTypeface(latoRegular)
					lyricsCell.setTextColor(Color.BLACK)
					lyricsCell.gravity = Gravity.CENTER
					lyricsCell.layout(x, y, x + strokeWidthInt, y + strokeHeightInt)
					addViewInLayout(lyricsCell, -1, ViewGroup.LayoutParams(strokeWidthInt, strokeHeightInt))
				}
				
				// Beats with neither a strum nor a lyric stay out of the map, so later lookups for
				// them return null.
				if (strumCell != null || lyricsCell != null) {
					strumAndLyricsViews[viewBeatIndex] = Pair(strumCell, lyricsCell)
				}
				
				// Orange separator at the start of each measure, light gray line between beats
				if (i == 0) {
					val startX = (viewBeatIndex*spaceFactor*viewHeight).toInt()
					val startY = strokeHeight + 2f*strokeShift
					val startYInt = startY.toInt()
					val strokeWidthInt = 5
					val strokeHeightInt = (4f*strokeHeight).toInt()
					val drawableOrange = View(context)
					drawableOrange.setBackgroundColor(drawableOrange.context.getColor(R.color.appOrange))
					drawableOrange.layout(startX, startYInt, startX + strokeWidthInt, startYInt + strokeHeightInt)
					// Index 0 puts separators first among the children, so they are drawn beneath
					// the chords, strums and lyrics.
					addViewInLayout(drawableOrange, 0, ViewGroup.LayoutParams(strokeWidthInt, strokeHeightInt))
				} else {
					val startX = (viewBeatIndex*spaceFactor*viewHeight).toInt()
					val startY = 2f*strokeHeight + 2f*strokeShift
					val startYInt = startY.toInt()
					val strokeWidthInt = 1
					val strokeHeightInt = (3f*strokeHeight).toInt()
					val drawableGray = View(context)
					drawableGray.setBackgroundColor(drawableGray.context.getColor(R.color.lightGray))
					drawableGray.layout(startX, startYInt, startX + strokeWidthInt, startYInt + strokeHeightInt)
					addViewInLayout(drawableGray, 0, ViewGroup.LayoutParams(strokeWidthInt, strokeHeightInt))
				}
				
				viewBeatIndex += 1
			}
		}
		// The pairs can still hold a null StrumView or TextView, which is why readers of
		// strumViews use safe calls on the pair members.
		strumViews = strumAndLyricsViews as Map<Int, Pair<StrumView, TextView>>
		chordsLayers = chordViews
	}
	
	/**
	 * Zero counts as positive, so a zero delay still shifts an overlay 0.2 beat widths to the
	 * right.
	 */
	private fun sign(x: Double): Double = if (x < 0) -1.0 else 1.0
}
