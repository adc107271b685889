/*
 * Gives each difficulty level the display text of its heading.
 */
package com.lanraria.ukulele.home

enum class HeaderLevel(val title: String) {
    first("Your First Song"),
    easy("Easy"),
    intermediate("Intermediate"),
    hard("Hard"),
}
