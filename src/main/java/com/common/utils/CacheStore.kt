package com.common.utils

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weather.app.AppContext

/**
 * A persistent cache of single values and lists, kept in its own SharedPreferences file. Lists
 * are stored as JSON.
 */
class CacheStore private constructor() {

    @PublishedApi
    internal val sp: SharedPreferences
        get() = AppContext.CONTEXT.getSharedPreferences("cache_store", Context.MODE_PRIVATE)

    @PublishedApi
    internal val gson = Gson()

    /** Reads [key] as the type of [default] (Int, Long, Boolean, or else String); [default] if unset. */
    fun getParam(key: String, default: Any): Any = when (default) {
        is Int -> sp.getInt(key, default)
        is Long -> sp.getLong(key, default)
        is Boolean -> sp.getBoolean(key, default)
        else -> sp.getString(key, default.toString()) ?: default.toString()
    }

    /** Stores an Int, Long or Boolean as itself and anything else as its text. */
    fun setParam(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    /** The list saved under [key], or a new empty list when there is none. */
    inline fun <reified T> getDataList(key: String): MutableList<T> {
        val json = sp.getString(key, null) ?: return ArrayList()
        return gson.fromJson(json, object : TypeToken<ArrayList<T>>() {}.type)
    }

    fun <T> setDataList(key: String, list: List<T>) = sp.edit().putString(key, gson.toJson(list)).apply()

    companion object {
        private val store by lazy { CacheStore() }

        fun getInstance(): CacheStore = store
    }
}
