/*
 * Converts a detected frequency into a cents offset from a ukulele string's reference pitch. In
 * AUTO mode the nearest of the four strings is chosen; in MANUAL mode the string named by
 * currentNote is used.
 */
package com.lanraria.ukulele.tuner

import kotlin.math.abs
import kotlin.math.ln

class UkuleleTuningManager {

	enum class Mode { AUTO, MANUAL }

	var mode : Mode = Mode.MANUAL
	var stringFrequencies = ukuleleStringsFrequencies
	var currentNote = "G4"

	/**
	 * Returns the note name and its offset in cents, 1200·log2(frequency/reference); for example,
	 * 445 Hz against A4 at 440 Hz gives about +19.6.
	 */
	fun didDetectNewFrequency(frequency : Float) : Pair<String, Float> {

		return when (mode) {
			Mode.AUTO -> {
				// Picks the entry with the smallest absolute offset; the !! assumes
				// stringFrequencies is not empty.
				stringFrequencies
					.map { (name, stringFrequency) -> name to (1200 * ln(frequency / stringFrequency) / ln(2f)) }
					.minByOrNull {
						abs(it.second)
					}!!
			}
			// currentNote must be a key of stringFrequencies, or the !! throws.
			Mode.MANUAL -> currentNote to (1200 * ln(frequency / stringFrequencies[currentNote]!!) / ln(2f))
		}
	}


	companion object {
		val ukuleleStringsFrequencies = mapOf<String, Float>(
			"G4" to 392.00f,
			"C4" to 261.63f,
			"E4" to 329.63f,
			"A4" to 440.00f
		)

		val ukuleleStrings = arrayOf("G4", "C4", "E4", "A4")
	}
}
