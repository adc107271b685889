/*
 * Lets ViewModelProvider build a DatabaseViewModel around the given SongsDatabase, which a
 * no-argument factory cannot pass to the constructor.
 */
package com.lanraria.ukulele.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.lanraria.ukulele.services.database.SongsDatabase

class DatabaseViewModelFactory(
        private val dataSource: SongsDatabase): ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel, and any other
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(DatabaseViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return DatabaseViewModel(dataSource) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
