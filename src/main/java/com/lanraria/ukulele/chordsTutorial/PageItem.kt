/*
 * Describes one tutorial carousel page: its title and text, which views to show or animate, and
 * the finger positions to draw.
 */
package com.lanraria.ukulele.chordsTutorial

import com.lanraria.ukulele.managers.Finger

data class PageItem(
    var title: String,
    var description: String,
    var hasUkuNeckView: Boolean = true,
    var hasHandView: Boolean = false,
    var animateStrings: Boolean = false,
    var animateFrets: Boolean = false,
    var fingers: List<Finger> = emptyList()
)
