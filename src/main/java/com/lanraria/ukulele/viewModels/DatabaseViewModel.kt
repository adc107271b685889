/*
 * Holds one SongsDatabase and exposes a helper for each DAO: songs, song scores, takes and song
 * views. Each helper is given this ViewModel's viewModelScope, so any coroutines launched in that
 * scope are cancelled when the ViewModel is cleared.
 */
package com.lanraria.ukulele.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lanraria.ukulele.services.database.SongsDatabase
import com.lanraria.ukulele.viewModels.song.SongViewModelHelper
import com.lanraria.ukulele.viewModels.songScore.SongScoreViewModelHelper
import com.lanraria.ukulele.viewModels.songViews.SongViewsViewModelHelper
import com.lanraria.ukulele.viewModels.take.TakeViewModelHelper

class DatabaseViewModel(
        val database: SongsDatabase
) : ViewModel() {

    // helpers
    val songVmHelper = SongViewModelHelper(database.songDao, viewModelScope)
    val songScoreVmHelper = SongScoreViewModelHelper(database.songScoreDao, viewModelScope)
    val takeVmHelper = TakeViewModelHelper(database.takeDao, viewModelScope)
    val songViewsVmHelper = SongViewsViewModelHelper(database.songViewDao, viewModelScope)
}
