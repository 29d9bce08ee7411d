/*
 * Keeps a two-way choice. Tapping an option records its index and marks only that view as
 * selected. The confirm button dismisses the dialog and then reports the age at the recorded
 * index.
 */
package com.weather.home.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.widget.TextView
import com.zj.weather.yaoguang.R

/** Picks the target age of the age effect: entry 0 is 5 years, entry 1 is 70. */
class AgeSelectDialog(context: Context) : Dialog(context) {
    interface OnSelectQuitListener {
        fun sure(age: Int)
    }

    /**
     * Paired by index with options: index 0 is the first view and 5, index 1 is the second and 70.
     */
    private val ages = intArrayOf(5, 70)
    private val options: List<TextView>
    private var selected = 0
    private var listener: OnSelectQuitListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_age_select)
        options = listOf(findViewById(R.id.age_select_young), findViewById(R.id.age_select_old))
        options.forEachIndexed { i, view -> view.setOnClickListener { setSelection(i) } }
        // Starts on entry 0, so confirming without a tap reports 5.
        setSelection(0)
        findViewById<TextView>(R.id.age_select_sure).setOnClickListener {
            dismiss()
            // Without a listener, confirm only dismisses.
            listener?.sure(ages[selected])
        }
    }

    /**
     * Clears the mark on every other option so exactly one view shows as selected.
     */
    fun setSelection(index: Int) {
        selected = index
        options.forEachIndexed { i, view -> view.isSelected = i == index }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener) {
        this.listener = listener
    }
}
