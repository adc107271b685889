package com.lanraria.ukulele.strumming

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.view.animation.AccelerateInterpolator

class StrumPatternViewAnimator (
		var strumPatternView: StrumPatternView,
		var activeWindowView: ActiveWindowView,
		var activeWindowPosition: Float
) {
	var objectAnimator: ObjectAnimator? = null
	
	enum class AnimationType {BEAT, STRUM}
	
	/*
	StrumPatterView position is reset to show correct beat at a given StrumView.
	 */
	fun moveStrumPatternView(position: Int) {
		// A beat's left edge lies at spaceFactor * height * position in the strip. This places
		// that edge at activeWindowPosition.
		strumPatternView.translationX =
				activeWindowPosition - strumPatternView.spaceFactor * (strumPatternView.height * position)
	}
	
	/*
	Onside function to stop animation when resetting
	 */
	fun resetAnimations() {
		objectAnimator?.cancel()
	}
	
	/*
	Animating the view's moving from one beat to the next; the current beat position is known at the beginning
	of the animation, and the animation doesn't cover the full beat duration.
	 */
	fun animateToNextBeat(
			timeInterval: Float,
			songBeatCursor: Int,
			animationDurationRatio: Float,
			animationOption: TimeInterpolator
	) {
		// Targets the next beat. With spaceFactor 0.35, height 100 and cursor 3 this is 140, so
		// the translation becomes the window position minus 140.
		val currentX = strumPatternView.spaceFactor * (strumPatternView.height * (songBeatCursor+1))
		val nextX = activeWindowPosition - currentX
		val objectAnimator = ObjectAnimator.ofFloat(strumPatternView, "translationX", nextX)
		objectAnimator.duration = (timeInterval * animationDurationRatio).toLong()
		// Delay plus duration equals timeInterval, so the move ends with the interval. At 400 ms
		// and ratio 0.25 it waits 300 ms and moves for 100 ms.
		objectAnimator.startDelay = (timeInterval*(1-animationDurationRatio)).toLong()
		objectAnimator.setInterpolator(animationOption)
		objectAnimator.start()
		// Only the latest animator is kept, so resetAnimations cancels just that one.
		this.objectAnimator = objectAnimator // store for a possible reset
	}
	
	fun animationFunction(
			timeInterval: Float,
			songBeatCursor: Int,
			animationDurationRatio: Float = 1f,
			animationType: AnimationType = AnimationType.BEAT,
			animationOption: TimeInterpolator = AccelerateInterpolator(),
			movingWindow: Boolean = false
	) {
		// With a moving window, or for STRUM, no animation runs.
		if (!movingWindow) {
		when (animationType) {
			AnimationType.BEAT -> animateToNextBeat(
					timeInterval,
					songBeatCursor,
					animationDurationRatio,
					animationOption
			)
			else -> {}
		}
	}
	}

}
