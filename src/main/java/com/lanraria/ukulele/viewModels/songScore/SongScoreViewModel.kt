/*
 * Builds its helper from the database's songScoreDao and viewModelScope, a scope cancelled when
 * this ViewModel is cleared.
 */
package com.lanraria.ukulele.viewModels.songScore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.lanraria.ukulele.services.database.SongsDatabase

class SongScoreViewModel (private val database: SongsDatabase) : ViewModel() {
    val helper = SongScoreViewModelHelper(database.songScoreDao, viewModelScope)
}
