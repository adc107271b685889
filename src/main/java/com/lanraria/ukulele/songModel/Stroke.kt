/*
 * Strum directions, each with a name string and a display symbol.
 */
package com.lanraria.ukulele.songModel

enum class Stroke(val stroke: String, val symbol: String){
    up("up", "\u2191"),
    down("down", "\u2193"),
    noStroke("noStroke", "\u2022")
}
