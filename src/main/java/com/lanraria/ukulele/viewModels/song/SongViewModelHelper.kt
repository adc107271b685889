/*
 * Wraps a SongDao for a ViewModel. Insert, update, delete and clear are launched as coroutines on
 * the given scope and return at once, while get and both list reads call the DAO synchronously on
 * the caller's thread.
 */
package com.lanraria.ukulele.viewModels.song

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lanraria.ukulele.services.database.song.Song
import com.lanraria.ukulele.services.database.song.SongDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SongViewModelHelper(private val songsDao: SongDao, private val coroutineScope: CoroutineScope) {

	private val TAG = "SongViewModelHelper"

	private val _song = MutableLiveData<Song>()
	val song: LiveData<Song> get() = _song

	 fun get(songID: String): Song? {
		return songsDao.get(songID)
	}

	 fun insert(vararg songs: Song) {
		// One coroutine writes the songs in argument order; an empty call launches a coroutine
		// that does nothing.
		coroutineScope.launch {
			for (song in songs){
				songsDao.insert(song)
			}
		}
	}


	 fun update(vararg songs: Song) {
		coroutineScope.launch {
			for (song in songs) {
				songsDao.update(song)
			}
		}
	}

	 fun delete(vararg songs: Song) {
		coroutineScope.launch {
			for (song in songs) {
				songsDao.delete(song)
			}
		}
	}

	 fun clear() {
		coroutineScope.launch {
			songsDao.clear()
		}
	}

	fun allSongs(): LiveData<List<Song>> {
		return songsDao.allSongs()
	}

	fun allSongsNotLive(): List<Song> {
		return songsDao.getSongs()
	}
}
