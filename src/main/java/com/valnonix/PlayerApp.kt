/*
 * Sets up the process: preferences first, then Koin with the application context and a module that
 * provides PlaylistViewModel to screens that ask Koin for it.
 */
package com.valnonix

import android.app.Application
import com.valnonix.playlist.PlaylistViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import utils.Preferences

class PlayerApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Preferences.init(this)
        startKoin {
            androidContext(this@PlayerApp)
            modules(module { viewModel { PlaylistViewModel() } })
        }
    }
}
