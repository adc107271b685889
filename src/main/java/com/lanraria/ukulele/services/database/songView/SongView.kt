/*
 * Room row recording one viewing of a song, keyed by songViewID and initially not uploaded.
 */
package com.lanraria.ukulele.services.database.songView

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SongView(
    @PrimaryKey
    val songViewID: String,
    var songID: String,
    var uploaded: Boolean = false,
    var createdDate: String
)
