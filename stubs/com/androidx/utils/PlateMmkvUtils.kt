// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
package com.androidx.utils

import android.content.Context
import com.weather.app.AppContext

/** Key-value store kept in the app's SharedPreferences. */
object PlateMmkvUtils {
    private val prefs get() = AppContext.CONTEXT.getSharedPreferences("plate_mmkv", Context.MODE_PRIVATE)

    fun set(key: String, value: Any) {
        prefs.edit().apply {
            when (value) {
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                else -> putString(key, value.toString())
            }
        }.apply()
    }
}
