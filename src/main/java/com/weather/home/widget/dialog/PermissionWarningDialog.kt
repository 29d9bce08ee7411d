/*
 * A dialog with no title and two buttons. Confirm passes control to the listener set through
 * setOnSelectButtonListener, and cancel dismisses.
 */
package com.weather.home.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import com.zj.weather.yaoguang.R

/** Tells that the camera permission was refused; sure() leads to the app's settings page. */
class PermissionWarningDialog(context: Context) : Dialog(context) {
    interface OnSelectQuitListener {
        fun sure()
    }

    private var listener: OnSelectQuitListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background, so only the layout's own shape shows.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_permission_warning)
        // Unlike cancel, confirm does not dismiss: the dialog stays open unless the listener
        // closes it, and without a listener the button does nothing.
        findViewById<View>(R.id.permission_warning_sure).setOnClickListener { listener?.sure() }
        findViewById<View>(R.id.permission_warning_cancel).setOnClickListener { dismiss() }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }
}
