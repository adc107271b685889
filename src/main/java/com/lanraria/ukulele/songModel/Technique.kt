/*
 * Links a start and end note by a technique; either may be null.
 */
package com.lanraria.ukulele.songModel

data class Technique(var fromNote: Note?, var toNote: Note?, var techniqueType: TechniqueType)
