/*
 * Builds TakeViewModel instances for ViewModelProvider from the given database and rejects any
 * other requested class with IllegalArgumentException.
 */
package com.lanraria.ukulele.viewModels.take

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.lanraria.ukulele.services.database.SongsDatabase

class TakeViewModelFactory (private val dataSource: SongsDatabase) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(TakeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TakeViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
