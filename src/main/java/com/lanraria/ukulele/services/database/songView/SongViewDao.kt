/*
 * Room data-access interface for SongView rows, read singly by ID or all at once.
 */
package com.lanraria.ukulele.services.database.songView

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface SongViewDao {
    @Query("select * from SongView where songViewID = :songViewID")
    suspend fun get(songViewID:String) : SongView?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(songView: SongView)

    @Update
    suspend fun update(songView: SongView)

    @Delete
    suspend fun delete(songView: SongView)

    /**
     * Not suspend, so it blocks and must run off the main thread; with no ORDER BY, row order is
     * unspecified.
     */
    @Query("select * from songview")
    fun allSongViews() : List<SongView>

}
