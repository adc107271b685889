/*
 * Defines one row of the songs table, and lets a song be handed between Android components as a
 * Parcelable.
 */
package com.lanraria.ukulele.services.database.song

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.android.parcel.Parcelize

/**
 * songID is supplied by the caller rather than generated, so inserting a song whose ID already
 * exists replaces that row. The mxl column names use underscores because they must match the
 * columns that MIGRATION_3_4 adds.
 */
@Entity(tableName = "songs")
@Parcelize
data class Song (
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "songID")
    val songID: String,
    @ColumnInfo(name = "name")
    var name: String,
    @ColumnInfo(name = "artist")
    var artist: String,
    @ColumnInfo(name = "level")
    var level: Int,
    @ColumnInfo(name = "empty")
    var empty: Boolean,
    @ColumnInfo(name = "isActive")
    var isActive: Boolean,
    @ColumnInfo(name = "isPremium")
    var isPremium: Boolean,
    @ColumnInfo(name = "midiFileName")
    var midiFileName: String?,
    @ColumnInfo(name = "midiDownloaded")
    var midiDownloaded: Boolean,
    @ColumnInfo(name = "jsonFileName")
    var jsonFileName: String?,
    @ColumnInfo(name = "jsonDownloaded")
    var jsonDownloaded: Boolean,
    @ColumnInfo(name = "mxl_file_name")
    var mxlFileName: String?,
    @ColumnInfo(name = "mxl_downloaded")
    var mxlDownloaded: Boolean,
    @ColumnInfo(name = "changedDate")
    var changedDate: String
) : Parcelable
{
}
