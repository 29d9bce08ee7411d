package com.common.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtil {

    private const val CHANNEL_KEY = "UMENG_CHANNEL"
    private const val DEFAULT_CHANNEL = "default"

    /**
     * The distribution channel from the manifest's <meta-data android:name="UMENG_CHANNEL">, or
     * "default" when the app declares none.
     */
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString(CHANNEL_KEY) ?: DEFAULT_CHANNEL
    }
}
