package com.common.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.util.UUID

import com.weather.app.AppContext

object DeviceInfo {

    /**
     * The device's ANDROID_ID; where the system has none, a random UUID made once and kept in
     * preferences, so the same id comes back on every call.
     */
    fun getUniqueDeviceId(): String {
        val context = AppContext.CONTEXT
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        val sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE)
        return sp.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { sp.edit().putString("device_id", it).apply() }
    }

    /**
     * Build.MANUFACTURER as the vendor reports it, e.g. "Xiaomi", "vivo", "OPPO".
     */
    fun getManufacturer(): String = Build.MANUFACTURER
}
