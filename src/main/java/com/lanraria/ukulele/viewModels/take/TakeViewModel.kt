package com.lanraria.ukulele.viewModels.take

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanraria.ukulele.services.database.SongsDatabase

class TakeViewModel(_database: SongsDatabase): ViewModel() {
    private val database = _database
    /**
     * Work launched in viewModelScope is cancelled when this view model is cleared.
     */
    val helper : TakeViewModelHelper = TakeViewModelHelper(_database.takeDao, viewModelScope)

}
