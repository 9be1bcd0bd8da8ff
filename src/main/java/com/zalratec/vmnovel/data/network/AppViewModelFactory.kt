/*
 * A process-wide factory builds the view models that need the repository. create matches the
 * requested class and passes the application together with BaseRepository.getInstance().
 * DetailViewModel is the only class it knows; any other class throws IllegalArgumentException.
 */
package com.zalratec.vmnovel.data.network

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.zalratec.vmnovel.ui.activity.detail.DetailViewModel

/** Makes the view models that take the app's repository as well as the application. */
class AppViewModelFactory private constructor(private val application: Application) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        DetailViewModel::class.java -> DetailViewModel(application, BaseRepository.getInstance()) as T
        else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
    }

    companion object {
        @Volatile
        private var instance: AppViewModelFactory? = null

        /**
         * Double-checked locking means the first application passed in is kept, and every later
         * call returns that same factory whatever its argument.
         */
        fun getInstance(application: Application): AppViewModelFactory =
            instance ?: synchronized(this) { instance ?: AppViewModelFactory(application).also { instance = it } }
    }
}
