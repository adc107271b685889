/*
 * Exposes a take helper whose coroutines run in viewModelScope and are cancelled when this model
 * is cleared.
 */
package com.lanraria.ukulele.viewModels.take

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lanraria.ukulele.services.database.SongsDatabase

class TakeViewModel(database: SongsDatabase): ViewModel() {
    val helper : TakeViewModelHelper = TakeViewModelHelper(database.takeDao, viewModelScope)

}
