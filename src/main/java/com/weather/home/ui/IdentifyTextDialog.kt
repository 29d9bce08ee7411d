/*
 * A DialogFragment that holds the caller's list by reference. Copy keeps the dialog open, while
 * the other buttons close it and report a code through one listener. Its width is set to match the
 * parent in onStart, once the window exists.
 */
package com.weather.home.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.common.utils.ToastUtils
import com.network.response.WordsResultBean
import com.zj.weather.yaoguang.R

/**
 * Shows the recognized text, one line per [words] entry, read afresh on every show. Copy puts it
 * on the clipboard; back answers 0, save 1, previous page 3 and next page 7.
 */
class IdentifyTextDialog(private val owner: Context, private val words: MutableList<WordsResultBean>) : DialogFragment() {
    interface OnSelectActionListener {
        fun sure(type: Int)
    }

    private var listener: OnSelectActionListener? = null

    fun setOnSelectButtonListener(listener: OnSelectActionListener) {
        this.listener = listener
    }

    fun showDialog(manager: FragmentManager) = show(manager, "IdentifyTextDialog")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_identify_text, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null words become empty lines: entries "a", null, "b" give "a\n\nb".
        val text = words.joinToString("\n") { it.words ?: "" }
        view.findViewById<TextView>(R.id.identify_text_content).text = text
        // Copy places exactly the shown text on the clipboard under the label identify_text and
        // does not close the dialog.
        view.findViewById<TextView>(R.id.identify_text_copy).setOnClickListener {
            (owner.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                .setPrimaryClip(ClipData.newPlainText("identify_text", text))
            ToastUtils.showShort("已复制到剪贴板")
        }
        view.findViewById<TextView>(R.id.identify_text_back).setOnClickListener { answer(0) }
        view.findViewById<TextView>(R.id.identify_text_save).setOnClickListener { answer(1) }
        view.findViewById<TextView>(R.id.identify_text_previous).setOnClickListener { answer(3) }
        view.findViewById<TextView>(R.id.identify_text_next).setOnClickListener { answer(7) }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Every action except copy goes through here: the dialog closes, then the listener gets the
     * code. With no listener set, the dialog only closes.
     */
    private fun answer(type: Int) {
        dismiss()
        listener?.sure(type)
    }
}
