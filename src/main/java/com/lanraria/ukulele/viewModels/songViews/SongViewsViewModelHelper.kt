/*
 * Wraps a SongViewDao so that get, insert, update and delete each launch a coroutine in the given
 * scope and return at once, with the database work finishing later.
 */
package com.lanraria.ukulele.viewModels.songViews

import com.lanraria.ukulele.services.database.songView.SongView
import com.lanraria.ukulele.services.database.songView.SongViewDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SongViewsViewModelHelper(private var songViewDao: SongViewDao,
                               private var coroutineScope: CoroutineScope
    ) {

    /**
     * The callback runs later inside the launched coroutine, on the scope's dispatcher.
     */
    fun get(songViewID: String, callback: (SongView?) -> Unit){
        coroutineScope.launch {
            callback(songViewDao.get(songViewID))
        }
    }

    fun insert(songView: SongView) {
        coroutineScope.launch {
            songViewDao.insert(songView)
        }
    }

    fun update(songView: SongView) {
        coroutineScope.launch {
            songViewDao.update(songView)
        }
    }

    fun delete(songView: SongView) {
        coroutineScope.launch {
            songViewDao.delete(songView)
        }
    }

    /**
     * Unlike the other methods, this one runs synchronously on the caller's thread.
     */
    fun getAllSongViews(): List<SongView> {
        return songViewDao.allSongViews()
    }
}
