package com.home.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * 请求设置小组件工具类
 */
const val ACTION_CREATE_WG_ONE = "creat_wg_one"
private var appWidgetManager: AppWidgetManager? = null
var createWpReceiver: AppWgBroadcastReceiver? = null

/**
 * Returns true only when the launcher accepts the pin request; a refused request or any exception
 * gives false.
 */
fun showApWidget(context: Context): Boolean {
    appWidgetManager = AppWidgetManager.getInstance(context)
    try {
        val myProvider = ComponentName(context, HomeWidgetProvider::class.java)
        val filter = IntentFilter()
        filter.addAction(ACTION_CREATE_WG_ONE)
        // A receiver left from an earlier request that got no answer is dropped first.
        createWpReceiver?.let { context.applicationContext.unregisterReceiver(it) }
        createWpReceiver = AppWgBroadcastReceiver()
        // Registered on the application, which outlives the caller, before the request so the
        // success broadcast can be received; each call replaces the reference held in
        // createWpReceiver.
        context.applicationContext.registerReceiver(createWpReceiver, filter)
        val successCallback = PendingIntent.getBroadcast(context, 0, Intent().apply {action = ACTION_CREATE_WG_ONE}, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE);
        if (appWidgetManager!!.requestPinAppWidget(myProvider, null, successCallback)) {
            return true
        }
    } catch (e: Exception) {
        return false
    }
    return false
}
