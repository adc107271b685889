/*
 * Room data-access interface for SongScore rows: lookups by scoreID or songID, plus bulk insert,
 * update and delete.
 */
package com.lanraria.ukulele.services.database.songScore

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface SongScoreDao {
    /**
     * Unlike the other methods this one is blocking, so call it off the main thread.
     */
    @Query("select * from songscore where scoreID = :scoreID")
    fun get(scoreID: String) : SongScore?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg songScores: SongScore?)

    /**
     * Rows are matched by scoreID, and ones with no stored match are skipped.
     */
    @Update
    suspend fun update(vararg songScores: SongScore?)

    @Delete
    suspend fun delete(vararg songScores: SongScore?)

    @Query("select * from songscore where songID = :songID")
    suspend fun allScoresForSong(songID:String) : List<SongScore>

    @Query("select * from songscore")
    suspend fun allScores() : List<SongScore>

}
