/*
 * Fills two spinners from one code/name table and, on confirm, maps their positions back to codes
 * and names for the listener. The target spinner lacks the table's first entry, so its positions
 * are shifted by one when read. codes and names must therefore stay the same length and order.
 */
package com.weather.home.translate

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zj.weather.yaoguang.R

/** Picks the source and target languages of the photo translation (codes of the translation service). */
class TranslationSelectDialog(private val owner: Context) : DialogFragment() {
    interface OnSelectContentListener {
        fun sure(mfrom: String, mto: String, mfromTxt: String, mtoTxt: String)
    }

    private val codes = listOf("auto", "zh", "en", "jp", "kor", "fra", "spa", "ru", "de", "pt", "it")
    private val names = listOf("自动检测", "中文", "英语", "日语", "韩语", "法语", "西班牙语", "俄语", "德语", "葡萄牙语", "意大利语")
    private var listener: OnSelectContentListener? = null

    fun setOnSelectButtonListener(listener: OnSelectContentListener) {
        this.listener = listener
    }

    fun showDialog(manager: FragmentManager) = show(manager, "TranslationSelectDialog")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_translation_select, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val from = view.findViewById<Spinner>(R.id.translation_select_from)
        val to = view.findViewById<Spinner>(R.id.translation_select_to)
        from.adapter = ArrayAdapter(owner, android.R.layout.simple_spinner_dropdown_item, names)
        // "Automatic" only makes sense for the source language.
        to.adapter = ArrayAdapter(owner, android.R.layout.simple_spinner_dropdown_item, names.drop(1))
        // Position 1 of the shortened list is table entry 2, "en", so English is the default
        // target.
        to.setSelection(1)
        view.findViewById<TextView>(R.id.translation_select_cancel).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.translation_select_sure).setOnClickListener {
            val f = from.selectedItemPosition
            // Adds back the dropped first entry: target position 0 is table index 1, "zh".
            val t = to.selectedItemPosition + 1
            dismiss()
            // With both spinners left at their defaults the listener gets "auto" and "en" with
            // their names.
            listener?.sure(codes[f], codes[t], names[f], names[t])
        }
    }

    override fun onStart() {
        super.onStart()
        // Widens the dialog to full width here in onStart, once the dialog window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
