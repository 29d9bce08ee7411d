package com.home.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.common.utils.ToastUtils

/** Hears the launcher's answer to a pin request once the widget has been added, then stops listening. */
class AppWgBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_CREATE_WG_ONE) {
            ToastUtils.showShort("小组件添加成功")
            context.unregisterReceiver(this)
            if (createWpReceiver === this) createWpReceiver = null
        }
    }
}
