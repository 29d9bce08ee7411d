/*
 * Builds its layout in init from the constructor's texts and routes the two buttons to listeners
 * set later. Confirm calls the OnClickListen and then the OnSelectQuitListener, whichever are set.
 * Cancel calls only OnCancelClickListen.
 */
package com.weather.home.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.TextView
import com.zj.weather.yaoguang.R

/**
 * A question with confirm and (when [showCancel]) cancel buttons. An empty [title] hides the title
 * line. Either button closes the dialog before its listener runs.
 */
class ConfirmDialog(
    context: Context,
    title: String = "提示",
    content: String = "需要您的授权才能继续，是否前往授权？",
    showCancel: Boolean = true,
    confirmText: String = "确定"
) : Dialog(context) {
    interface OnClickListen {
        fun onClickConfirm()
    }

    interface OnCancelClickListen {
        fun onCancelClick()
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    /**
     * Each slot holds one listener, and setting another replaces it.
     */
    private var confirmListen: OnClickListen? = null
    private var cancelListen: OnCancelClickListen? = null
    private var selectListener: OnSelectQuitListener? = null

    init {
        // requestWindowFeature must precede setContentView, and setContentView must precede
        // setTitle and setMessage, which look up views in that layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setContentView(R.layout.dialog_confirm)
        setTitle(title)
        setMessage(content)
        findViewById<TextView>(R.id.confirm_sure).text = confirmText
        // Only the cancel button follows showCancel; the confirm button is always visible.
        findViewById<View>(R.id.confirm_cancel).visibility = if (showCancel) View.VISIBLE else View.GONE
        findViewById<View>(R.id.confirm_sure).setOnClickListener {
            dismiss()
            confirmListen?.onClickConfirm()
            selectListener?.sure()
        }
        findViewById<View>(R.id.confirm_cancel).setOnClickListener {
            dismiss()
            cancelListen?.onCancelClick()
        }
    }

    /**
     * Overrides Dialog.setTitle so every call, not only the constructor's, updates the layout's
     * title text and its visibility.
     */
    override fun setTitle(title: CharSequence?) {
        val view = findViewById<TextView>(R.id.confirm_title)
        view.text = title
        view.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Sets the message. */
    fun setMessage(content: String) {
        findViewById<TextView>(R.id.confirm_content).text = content
    }

    fun setConfirmListen(listen: OnClickListen) {
        confirmListen = listen
    }

    fun setCancelListen(listen: OnCancelClickListen) {
        cancelListen = listen
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        selectListener = listener
    }
}
