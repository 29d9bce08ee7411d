package com.weather.app

import android.content.Context

/**
 * The application's context, set once by [App] when the process starts.
 */
object AppContext {
    lateinit var CONTEXT: Context
}
