/*
 * Room row for one recorded take of a song, keyed by takeID; scoreID alone is nullable.
 */
package com.lanraria.ukulele.services.database.take

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Take (
    @PrimaryKey
    var takeID: String = "",
    var songID: String = "",
    var scoreID: String? = "",
    var mode: String = "",
    var fileName: String = "",
    var uploaded: Boolean = false,
    var tempo: Int = 0,
    var createDate: String = ""
)
