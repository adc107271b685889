package com.lanraria.ukulele.viewModels.song

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lanraria.ukulele.services.database.SongsDatabase

// ViewModel giving access to the management of Songs data through its helper
class SongViewModel (private val database: SongsDatabase) : ViewModel() {
    /**
     * viewModelScope is cancelled when this ViewModel is cleared, so writes still pending are
     * dropped.
     */
    val helper = SongViewModelHelper(database.songDao, viewModelScope)
}
