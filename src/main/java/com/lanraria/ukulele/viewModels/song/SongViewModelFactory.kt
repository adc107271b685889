/*
 * Creates SongViewModel objects for ViewModelProvider from the stored SongsDatabase.
 */
package com.lanraria.ukulele.viewModels.song

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lanraria.ukulele.services.database.SongsDatabase

class SongViewModelFactory(private val dataSource: SongsDatabase) : ViewModelProvider.Factory {
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts SongViewModel or any of its supertypes; other classes fall through to the
        // exception.
        if (modelClass.isAssignableFrom(SongViewModel::class.java)) {
            return SongViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
