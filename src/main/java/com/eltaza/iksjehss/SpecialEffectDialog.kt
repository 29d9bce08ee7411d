package com.eltaza.iksjehss

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.zj.weather.yaoguang.R

/**
 * Offers a locked function ([funcId]): a free try while [canTry], or an unlock (the caller shows
 * the ad). Either choice closes the dialog before the listener runs.
 */
class SpecialEffectDialog(
    activity: Activity,
    funcId: Int,
    private val cancelable: Boolean,
    private val canTry: Boolean,
) : Dialog(activity, R.style.mno_bewekil_mjvs) {

    private var listener: OnSelectQuitListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_special_effect)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(cancelable)
        val tryView = findViewById<View>(R.id.tv_try)
        tryView.visibility = if (canTry) View.VISIBLE else View.GONE
        tryView.setOnClickListener {
            dismiss()
            listener?.tryIt()
        }
        findViewById<View>(R.id.tv_unlock).setOnClickListener {
            dismiss()
            listener?.sure()
        }
        findViewById<View>(R.id.tv_close).setOnClickListener { dismiss() }
    }

    fun setOnSelectButtonListener(listener: OnSelectQuitListener?) {
        this.listener = listener
    }

    interface OnSelectQuitListener {
        fun tryIt()
        fun sure()
    }
}
