/*
 * Kinds of playing technique a Technique can join two notes with.
 */
package com.lanraria.ukulele.songModel

enum class TechniqueType{
    slide,
    hammerOn,
    pullOf,
    bend,
    slur
}
