package com.weather.app

import android.app.Application

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        AppContext.CONTEXT = this
    }
}
