package com.common.utils

import android.widget.Toast

import com.weather.app.AppContext

/**
 * Toasts on the application context, so they outlive the screen that showed them. Call on the
 * main thread.
 */
object ToastUtils {

    fun showLong(msg: CharSequence?) = Toast.makeText(AppContext.CONTEXT, msg, Toast.LENGTH_LONG).show()

    fun showShort(msg: CharSequence?) = Toast.makeText(AppContext.CONTEXT, msg, Toast.LENGTH_SHORT).show()
}
