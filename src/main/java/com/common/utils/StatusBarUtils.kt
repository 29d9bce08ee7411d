package com.common.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object StatusBarUtils {

    /**
     * Makes room for the status bar above [view]: its top padding grows by the bar height, and so
     * does its height when that is a fixed size. Meant for screens drawn under the status bar;
     * each call adds the height again. A null [context] falls back to the view's own.
     */
    fun setPaddingSmart(context: Context?, view: View) {
        val res = (context ?: view.context).resources
        val barHeight = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"))
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) lp.height += barHeight
        view.setPadding(view.paddingLeft, view.paddingTop + barHeight, view.paddingRight, view.paddingBottom)
    }

    /**
     * Lays the activity out under a transparent status bar. [dark] asks for dark status-bar icons
     * (for light backgrounds, API 23 and up); false gives light icons.
     */
    @Suppress("DEPRECATION")
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.decorView.systemUiVisibility = flags
    }
}
