/*
 * Holds one chord's display label and the finger positions that form it.
 */
package com.lanraria.ukulele.managers

data class ChordTab(
    var label: String,
    var tab: List<Finger>
)
