/*
 * Declares the Room queries on the songs table; reads and inserts block the caller, while update,
 * delete and clear are suspend functions.
 */
package com.lanraria.ukulele.services.database.song

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface SongDao {
    /**
     * The LiveData runs the query again and emits the whole list each time the songs table
     * changes.
     */
    @Query("SELECT * from songs")
    fun allSongs(): LiveData<List<Song>>

    @Query("SELECT * FROM songs WHERE songID = :songID")
    fun get(songID: String): Song

    @Query("SELECT * from songs")
    fun getSongs(): List<Song>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg songs: Song)

    @Update()
    suspend fun update(vararg song: Song)

    @Delete()
    suspend fun delete(vararg songs: Song)

    @Query("DELETE from songs")
    suspend fun clear()
}
