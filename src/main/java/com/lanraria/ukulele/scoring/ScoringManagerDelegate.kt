/*
 * Scoring callbacks: implementers must supply chordCorrect, while the others default to no-ops.
 */
package com.lanraria.ukulele.scoring

interface ScoringManagerDelegate {
    fun silentForTooLong(){}
    fun rhythmCorrect(position: Int){}
    fun rhythmLateOrEarly(position: Int, delay: Double){}
    fun chordCorrect(position: Int)
    fun chordIncorrect(position: Int){}
}
