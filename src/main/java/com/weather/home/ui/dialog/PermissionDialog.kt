package com.weather.home.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zj.weather.yaoguang.R

/**
 * Shown after a permission was refused: says which one ([type] 1 camera, 3 location, any other
 * storage) and offers the settings screen through the listener's sure().
 */
class PermissionDialog(context: Context, type: Int) : Dialog(context) {
    interface OnSelectQuitListener {
        fun sure()
    }

    private var listener: OnSelectQuitListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permission)
        val name = when (type) {
            1 -> "相机"
            3 -> "位置"
            else -> "存储"
        }
        findViewById<TextView>(R.id.permission_dialog_message).text = "${name}权限未开启，请在【设置】>【权限】中开启${name}权限"
        findViewById<View>(R.id.permission_dialog_sure).setOnClickListener {
            listener?.sure()
            dismiss()
        }
        findViewById<View>(R.id.permission_dialog_cancel).setOnClickListener { dismiss() }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }
}
