/*
 * Rebuilds the loaded song as one measure per chord change for chord practice. It walks the beats
 * and gathers each beat's syllable into the lyric text of the chord in force. It emits a
 * one-stroke measure whenever a new chord starts and once more at the end, then replaces measures
 * and sets one tick per measure.
 */
package com.lanraria.ukulele.practiceChords

import com.lanraria.ukulele.songModel.Measure
import com.lanraria.ukulele.songModel.SongModel
import com.lanraria.ukulele.songModel.Stroke

class PracticeChordsSongModel(filename: String): SongModel(filename, true) {
    private val TAG = "PracticeChordsSongModel"
    init {
        val chordsArray = getChordsArray()
        val measures = mutableListOf<Measure>()
        var curChord = ""
        var curLyricsSyllable = ""
        val beatCount = getBeatCount()

        for (i in 0 until beatCount) {
            // Empty and "~" beats keep the current chord, so its lyric text keeps growing.
            if (chordsArray[i].isNotEmpty() && chordsArray[i] != "~") {
                if (curChord.isNotEmpty() && curChord != "~") {
                    measures.add(
                        Measure(
                            curLyricsSyllable,
                            listOf(curLyricsSyllable),
                            listOf(curChord),
                            listOf(Stroke.down),
                            listOf()
                        )
                    )
                    curLyricsSyllable = ""
                }
                curChord = chordsArray[i]
            }

            var newLyricsSyllable = getLyricsSyllable(i)
            // Beats without a syllable add nothing, so no stray spaces split a word.
            if (newLyricsSyllable.isEmpty()) continue
            if (curLyricsSyllable != "") {
                // A trailing hyphen joins syllables into one word, so "mu-" then "sic" gives
                // "music". Otherwise a space separates them.
                newLyricsSyllable = if (curLyricsSyllable.last() == '-') {
                    curLyricsSyllable.dropLast(1) + newLyricsSyllable
                } else {
                    curLyricsSyllable + " " + newLyricsSyllable
                }
            }

            curLyricsSyllable = newLyricsSyllable
        }

        // Flushes the last chord, which no later chord change would emit.
        if (curChord.isNotEmpty() && curChord != "~") {
            measures.add(Measure(curLyricsSyllable, listOf(curLyricsSyllable), listOf(curChord), listOf(Stroke.down), listOf()))
        }
        this.measures = measures
        ticksPerMeasure = 1

    }
}
