/*
 * Shows a list of strings as a full-width dialog anchored to the bottom and reports the tapped
 * row's position to an optional listener. onCreate sizes the window, then initView wires the close
 * view, the title and the RecyclerView adapter. A row tap calls onSelect and then dismisses, while
 * the close view or an outside touch dismisses without calling it.
 */
package com.galvitec.converter

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zj.weather.yaoguang.R

class OptionPickerDialog(
    private val activity: Activity,
    private val data: MutableList<String>,
    private val title: String? = "",
) : Dialog(activity, R.style.mno_bewekil_mjvs), View.OnClickListener {
    /**
     * Read at tap time, so it can be set before or after show; when it is null, a row tap only
     * dismisses.
     */
    private var mOnSelectClickListener: OnSelectClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iivh_lmmk)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        // The window is non-null once the Dialog has been constructed, so the !! holds inside
        // onCreate.
        val win = window!!
        win.attributes.apply {
            gravity = Gravity.BOTTOM
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.itovt_uyiwdo_igiu).setOnClickListener(this)
        findViewById<TextView>(R.id.vzm_hsmiyo_wouat).text = title
        findViewById<RecyclerView>(R.id.lygz_lgkp_drlgo).layoutManager =
            LinearLayoutManager(activity)
        val adapter = OptionAdapter()
        findViewById<RecyclerView>(R.id.lygz_lgkp_drlgo).adapter = adapter
        adapter.setNewInstance(data)
        adapter.setOnItemClickListener { _, _, i ->
            mOnSelectClickListener?.onSelect(i)
            dismiss()
        }
    }

    override fun onClick(v: View) {
        dismiss()
    }

    fun setOnSelectClickListener(mOnSelectClickListener: OnSelectClickListener?) {
        this.mOnSelectClickListener = mOnSelectClickListener
    }

    interface OnSelectClickListener {
        fun onSelect(mPosition: Int)
    }
}
