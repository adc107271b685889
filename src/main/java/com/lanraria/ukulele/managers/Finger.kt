/*
 * One fingered note of a chord: string, fret and finger numbers.
 */
package com.lanraria.ukulele.managers

data class Finger(
    var stringNumber: Int,
    var fretNumber: Int,
    var fingerNumber: Int,
)
