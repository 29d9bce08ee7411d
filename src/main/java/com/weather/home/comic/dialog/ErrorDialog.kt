/*
 * A plain title-less dialog whose OK button closes it. requestWindowFeature has to come before
 * setContentView, because Android rejects it once content is added.
 */
package com.weather.home.comic.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.zj.weather.yaoguang.R

/** Tells the user that making the effect failed. */
class ErrorDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_comic_error)
        findViewById<View>(R.id.comic_error_ok).setOnClickListener { dismiss() }
    }
}
