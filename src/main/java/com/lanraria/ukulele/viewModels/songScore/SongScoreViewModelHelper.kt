/*
 * Wraps a SongScoreDao so callers can change and read song scores through a supplied coroutine
 * scope. Inserts, updates and deletes launch fire-and-forget work, while the two list queries
 * publish results into LiveData that the UI observes; only get calls the DAO directly.
 */
package com.lanraria.ukulele.viewModels.songScore

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lanraria.ukulele.services.database.songScore.SongScore
import com.lanraria.ukulele.services.database.songScore.SongScoreDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SongScoreViewModelHelper(
    private val songScoreDao: SongScoreDao,
    private val coroutineScope: CoroutineScope
    ) {

    private val TAG = "SongScoreVMHelper"


    private val _songScore = MutableLiveData<SongScore>()
    val songScore: LiveData<SongScore>
        get() = _songScore


    private val _allSongScores = MutableLiveData<List<SongScore>>()
    val allSongScores: LiveData<List<SongScore>>
        get() = _allSongScores


    private val _allScoresForSong = MutableLiveData<List<SongScore>>()
    val allScoresForSong: LiveData<List<SongScore>>
        get() = _allScoresForSong

    /**
     * Get a song score by its ID.
     */
    fun get(scoreID: String): SongScore? {
        // Runs on the caller's thread and returns at once.
        return songScoreDao.get(scoreID)
    }

    fun insert(vararg scores: SongScore) {
        // One coroutine writes the scores in argument order; the call returns before any write
        // happens.
        coroutineScope.launch {
            for (score in scores) {
                songScoreDao.insert(score)
                Log.d(TAG, "Song Score ${score.scoreID} inserted ")
            }
        }
    }

    fun update(vararg scores: SongScore) {
        coroutineScope.launch {
            for (score in scores) {
                songScoreDao.update(score)
                Log.d(TAG, "Song Score ${score.scoreID} updated")
            }
        }
    }

    fun delete(vararg scores: SongScore) {
        coroutineScope.launch {
            for (score in scores) {
                songScoreDao.delete(score)
                Log.d(TAG, "Song Score ${score.scoreID} deleted ")
            }
        }
    }

    fun allScores() {
        coroutineScope.launch {
            // Setting value needs the scope to run on the main thread; observers receive the list
            // after the coroutine finishes.
            _allSongScores.value = songScoreDao.allScores()
        }
    }

    fun allScoresForSong(songID: String) {
        coroutineScope.launch {
            // Each result replaces the list from any earlier call.
            _allScoresForSong.value = songScoreDao.allScoresForSong(songID)

        }
    }


}
