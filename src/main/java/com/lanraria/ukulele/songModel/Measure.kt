/*
 * Holds one measure of song data; the parser fills each list with one entry per tick of the
 * measure.
 */
package com.lanraria.ukulele.songModel

data class Measure(
    var lyrics: String,
    var lyricsSyllables: List<String>,
    var chords: List<String>,
    var strumPattern: List<Stroke>,
    var notes: List<List<Note>>
)
