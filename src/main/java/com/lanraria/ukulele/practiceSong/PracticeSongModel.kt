/*
 * Replaces each measure's strum pattern with a plain one: a down stroke where that slot holds a
 * chord other than empty or "~", and no stroke elsewhere.
 */
package com.lanraria.ukulele.practiceSong

import com.lanraria.ukulele.songModel.Measure
import com.lanraria.ukulele.songModel.SongModel
import com.lanraria.ukulele.songModel.Stroke

class PracticeSongModel(filename: String): SongModel(filename, true) {
    init {
        this.measures = this.measures.map {
            val newPattern = MutableList(it.strumPattern.size) {Stroke.noStroke}
            // Slots beyond the chord list stay noStroke.
            for (i in 0 until Integer.min(it.chords.size, it.strumPattern.size)) {
                if (it.chords[i].isNotEmpty() && it.chords[i] != "~") {
                    newPattern[i] = Stroke.down
                }
            }

            it.strumPattern = newPattern.toList()

            it
        }
    }
}
