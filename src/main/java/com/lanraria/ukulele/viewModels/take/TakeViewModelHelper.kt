package com.lanraria.ukulele.viewModels.take

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanraria.ukulele.services.database.take.Take
import com.lanraria.ukulele.services.database.take.TakeDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * LiveData-holder that contain [Take]
 */
class TakeViewModelHelper(private val takeDao: TakeDao, private val coroutineScope: CoroutineScope) {

    private val TAG = "TakeViewModelHelper"

    private val _take = MutableLiveData<Take>()
    val take : LiveData<Take> get() = _take

    private val _takeForScore= MutableLiveData<Take>()
    val takeForScore : LiveData<Take> get() = _takeForScore

    private val _allTakesForSong = MutableLiveData<List<Take>>()
    val allTakesForSong : LiveData<List<Take>> get() = _allTakesForSong


    /**
     * Gets the [Take] with the id defined in [takeID]
     */
    fun get(takeID: String) {
        // setValue must run on the main thread, so coroutineScope has to dispatch there. The
        // result reaches observers of take after get returns, not during the call.
        coroutineScope.launch {
            _take.value = takeDao.get(takeID)
        }
    }

    /**
     * Gets the [Take] corresponding to the [Score] with the id defined in [scoreID]
     */
    fun getTakeForScore(scoreID: String) {
        // This follows the same main-thread rule as get. Read the result by observing
        // takeForScore.
        coroutineScope.launch {
            _takeForScore.value = takeDao.getTakeForScore(scoreID)
        }
    }

    /**
     * Inserts all the [Take] defined in [takes]
     */
    fun insert(vararg takes: Take) {
        // Takes are written one at a time in argument order. If one insert throws, the remaining
        // takes are skipped. An empty call writes nothing.
        coroutineScope.launch {
            for (take in takes) {
                takeDao.insert(take)
                Log.d(TAG, "Take ${take.takeID} inserted")
            }
        }
    }

    /**
     * Updates all the [Take] defined in [takes]
     */
    fun update(vararg takes: Take) {
        // Updates use the same order and stop-on-failure rule as insert.
        coroutineScope.launch {
            for (take in takes) {
                takeDao.update(take)
                Log.d(TAG, "Take ${take.takeID} updated")
            }
        }
    }

    /**
     * Deletes all the [Take] defined in [takes]
     */
    fun delete(vararg takes: Take) {
        coroutineScope.launch {
            for (take in takes) {
                takeDao.delete(take)
                Log.d(TAG, "Take ${take.takeID} deleted")
            }
        }
    }

    /**
     * Loads all the takes reccorded into a [List] of [Take]
     */
    fun allTakes() : List<Take> {
        // This runs on the caller's thread rather than in coroutineScope, and the list is returned
        // directly.
        return takeDao.allTakes()
    }

    /**
     * Loads all the takes reccorded for the song defined by [songID] into a [List] of [Take]
     */
    fun allSongTakes(songID: String) : List<Take> {
        return takeDao.allSongTakes(songID)
    }

}
