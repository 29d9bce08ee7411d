/*
 * Sets the global AppContext first, then restarts Koin with the three view models, so ApiClient
 * can read resources and Koin lookups resolve.
 */
package com.weather.app

import android.app.Application
import com.module.viewmodel.CameraViewModel
import com.module.viewmodel.FeedbackViewModel
import com.viewmodel.weather.WeatherViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.CONTEXT = this
        // startKoin throws if Koin is already started, so any earlier instance is stopped first.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(module {
                viewModel { WeatherViewModel() }
                viewModel { CameraViewModel() }
                viewModel { FeedbackViewModel() }
            })
        }
    }
}
