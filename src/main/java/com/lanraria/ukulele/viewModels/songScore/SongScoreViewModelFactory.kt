/*
 * Creates SongScoreViewModel objects for ViewModelProvider from the stored SongsDatabase.
 */
package com.lanraria.ukulele.viewModels.songScore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lanraria.ukulele.services.database.SongsDatabase

class SongScoreViewModelFactory(private val dataSource: SongsDatabase) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts SongScoreViewModel or any of its supertypes; any other requested class falls
        // through to the exception.
        if (modelClass.isAssignableFrom(SongScoreViewModel::class.java)) {
            return SongScoreViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
