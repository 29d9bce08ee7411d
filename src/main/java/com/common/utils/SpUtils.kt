package com.common.utils

import android.content.Context
import android.content.SharedPreferences

import com.weather.app.AppContext

/**
 * App-wide key-value settings kept in one SharedPreferences file. Missing keys read as "", false,
 * 0 or 0L. Writing a null String removes the key.
 */
object SpUtils {

    private val sp: SharedPreferences
        get() = AppContext.CONTEXT.getSharedPreferences("sp_utils", Context.MODE_PRIVATE)

    operator fun set(key: String, value: String?) = sp.edit().putString(key, value).apply()

    operator fun set(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    operator fun set(key: String, value: Int) = sp.edit().putInt(key, value).apply()

    operator fun set(key: String, value: Long) = sp.edit().putLong(key, value).apply()

    fun setLong(key: String, value: Long) = set(key, value)

    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun getBoolean(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)

    fun getInt(key: String): Int = sp.getInt(key, 0)

    fun getLong(key: String): Long = sp.getLong(key, 0L)
}
