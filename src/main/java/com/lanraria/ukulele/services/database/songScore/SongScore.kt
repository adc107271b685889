/*
 * Room table row holding one song score, keyed by scoreID, with level defaulting to -1.
 */
package com.lanraria.ukulele.services.database.songScore

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SongScore(
    @PrimaryKey
    var scoreID: String = "",
    var songID: String = "",
    var level: Int = -1,
    var score: Float = 0f,
    var details:String = "",
    var createdDate: String = ""
)
