/*
 * Builds its views in onCreate, when the dialog is first shown, so the listener can be set before
 * show. Confirm checks the input and keeps the dialog open with a toast when nothing is left.
 */
package com.weather.home.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.common.utils.ToastUtils
import com.zj.weather.yaoguang.R

/** Asks for the watermark text; confirm hands on the trimmed text, empty text is refused. */
class EditContentDialog(context: Context) : Dialog(context) {
    interface OnContentListener {
        fun sure(content: String)
    }

    private var listener: OnContentListener? = null

    fun setOnContentListener(listener: OnContentListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_edit_content)
        // The width is 85% of the screen, truncated: a screen 1080 px wide gives 918 px.
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.edit_content_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.edit_content_sure).setOnClickListener {
            // Leading and trailing spaces are dropped, so input made only of spaces counts as
            // empty.
            val content = findViewById<EditText>(R.id.edit_content_input).text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入水印内容")
            } else {
                // Dismisses before handing on the text, so the listener runs with the dialog
                // already closing.
                dismiss()
                listener?.sure(content)
            }
        }
    }
}
