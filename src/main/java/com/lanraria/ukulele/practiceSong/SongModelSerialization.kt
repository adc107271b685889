/*
 * Gson mapping of a song JSON document. It holds a meta block with strong beat, tempo, unit tick
 * and named stroke lists, plus a song list of entries, each with a chord, lyrics, syllables and a
 * pattern string.
 */
package com.lanraria.ukulele.practiceSong

import com.google.gson.annotations.SerializedName
import com.lanraria.ukulele.songModel.Stroke

data class SongModelSerialization(
    @SerializedName("meta") val meta: Meta,
    @SerializedName("song") val measure: List<Measure>
) {
    data class Measure(
        @SerializedName("chord") val chord: String,
        @SerializedName("lyrics") val lyrics: String,
        @SerializedName("lyrics_syllable") val lyricsSyllable: List<String>,
        @SerializedName("pattern") val pattern: String,
    )

    data class Meta(
        @SerializedName("strong_beat") val strongBeat: Int,
        @SerializedName("strum_patterns") val strumPatterns: Map<String, List<Stroke>>,
        @SerializedName("tempo") val tempo: Int,
        @SerializedName("unit_tick") val unitTick: Double
        )
}
