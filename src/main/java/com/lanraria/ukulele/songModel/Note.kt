/*
 * One parsed note: name, octave, MIDI pitch, start tick, duration, string-fret tab and technique.
 */
package com.lanraria.ukulele.songModel

data class Note(
    var note: String,
    var octave: Int,
    var midi: Int,
    var start: Int,
    var duration: Int,
    var tab: Pair<Int, Int>,
    var technique: Technique?
)
