/*
 * Parse result: measures plus tempo, ticks per measure, divisions and first-measure shortfall.
 */
package com.lanraria.ukulele.songModel

data class ParserData(
    val measures: List<Measure>,
    val tempo: Int,
    val ticksPerMeasure: Int,
    val divisions: Int,
    val firstMeasureShorterBy: Int
)
