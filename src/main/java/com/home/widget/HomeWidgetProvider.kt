/*
 * Drives the home-screen widget: it builds a layout whose click opens the splash activity, pushes
 * it to every widget of this provider, and records through SpUtils whether any such widget exists.
 */
package com.home.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews

import com.common.utils.SpUtils
import com.zj.weather.yaoguang.R
import com.zj.weather.yaoguang.ui.splash.SplashActivityZs

/**
 * 小组件
 */
class HomeWidgetProvider : AppWidgetProvider() {
    private var remoteViews: RemoteViews? = null

    override fun onUpdate(
        context: Context?,
        appWidgetManager: AppWidgetManager?,
        appWidgetIds: IntArray?
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // The views and their click PendingIntent are built only while this instance holds none.
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        if (remoteViews == null) {
            remoteViews =
                RemoteViews(context!!.packageName, R.layout.wfwr_dllpr)
            val clickIntent = Intent(context, SplashActivityZs::class.java)
            val clickPI = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            remoteViews!!.setOnClickPendingIntent(R.id.sgkcw_oigqisf_nkwqkik_fxbuxh, clickPI)
        }
        // Updating by component name refreshes all widgets of this provider, not just the ids
        // passed in.
        appWidgetManager!!.updateAppWidget(context?.let { ComponentName(it, HomeWidgetProvider::class.java) }, remoteViews)
    }

    /**
     * onEnabled runs when the first widget is placed and onDisabled when the last one is removed,
     * so the stored flag follows that.
     */
    override fun onEnabled(context: Context?) {
        super.onEnabled(context)
        SpUtils["isCreateAppWidget"] = true
    }

    override fun onDisabled(context: Context?) {
        super.onDisabled(context)
        SpUtils["isCreateAppWidget"] = false
    }

}
