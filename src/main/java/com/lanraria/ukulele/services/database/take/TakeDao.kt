/*
 * Room data-access interface for Take rows: lookups by takeID, songID or scoreID, plus bulk
 * insert, update and delete.
 */
package com.lanraria.ukulele.services.database.take

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface TakeDao {
    @Query("select * from take where takeID = :takeID")
    suspend fun get(takeID: String) : Take?

    @Query("select * from take where songID = :songID order by songID asc")
    fun allSongTakes(songID: String) : List<Take>

    /**
     * Blocking, as is allSongTakes above; sorting by songID groups each song's takes together.
     */
    @Query("select * from take order by songID asc")
    fun allTakes() : List<Take>

    /**
     * When several takes share a scoreID, returns the one with the greatest createDate, compared
     * as text.
     */
    @Query("select * from take where scoreID = :scoreID order by createDate desc limit 1")
    suspend fun getTakeForScore(scoreID: String) : Take?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg takes: Take?)

    @Update
    suspend fun update(vararg takes: Take?)

    @Delete
    suspend fun delete(vararg takes: Take?)


}
