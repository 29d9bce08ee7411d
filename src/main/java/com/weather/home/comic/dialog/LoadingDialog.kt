package com.weather.home.comic.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.zj.weather.yaoguang.R

/** Shown while an effect is being made; the screen closes it when the request ends. */
class LoadingDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_comic_loading)
        setCancelable(false)
    }
}
