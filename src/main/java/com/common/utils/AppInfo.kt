package com.common.utils

import com.weather.app.AppContext

object AppInfo {

    /**
     * This app's versionName from its installed package info, or "" when none is declared.
     */
    fun getAppVersionName(): String {
        val context = AppContext.CONTEXT
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
