/*
 * A dialog with no title whose message depends on the type it is given. The confirm button closes
 * the dialog and then calls the listener; cancel only closes it.
 */
package com.weather.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zj.weather.yaoguang.R

/**
 * Explains why a permission is asked for before the system prompt ([type] 1 camera, any other
 * storage); sure() goes on to the request.
 */
class PermissionTipDialog(context: Context, type: Int) : Dialog(context) {
    interface OnSelectQuitListener {
        fun sure()
    }

    private var listener: OnSelectQuitListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_permission_tip)
        setPermissionTip(type)
        findViewById<View>(R.id.permission_tip_sure).setOnClickListener {
            // The dialog is dismissed before the callback runs. With no listener set, a click only
            // closes the dialog.
            dismiss()
            listener?.sure()
        }
        findViewById<View>(R.id.permission_tip_cancel).setOnClickListener { dismiss() }
    }

    /**
     * init calls this with the constructor's type, and it can be called again later to change the
     * message.
     */
    fun setPermissionTip(type: Int) {
        findViewById<TextView>(R.id.permission_tip_message).text =
            if (type == 1) "拍照需要使用相机权限，请在接下来的系统弹窗中允许"
            else "读取和保存照片需要使用存储权限，请在接下来的系统弹窗中允许"
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }
}
