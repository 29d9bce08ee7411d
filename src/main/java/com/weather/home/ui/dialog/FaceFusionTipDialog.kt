package com.weather.home.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.zj.weather.yaoguang.R

/** Tip for the face-fusion feature (人像融合): it needs two photos. */
class FaceFusionTipDialog(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_rx_tip)
        findViewById<View>(R.id.rx_tip_ok).setOnClickListener { dismiss() }
    }
}
