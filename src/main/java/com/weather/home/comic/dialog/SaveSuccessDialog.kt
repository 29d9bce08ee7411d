package com.weather.home.comic.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.zj.weather.yaoguang.R

/** Tells the user that the result was saved to the album. */
class SaveSuccessDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_save_success)
        findViewById<View>(R.id.save_success_ok).setOnClickListener { dismiss() }
    }
}
