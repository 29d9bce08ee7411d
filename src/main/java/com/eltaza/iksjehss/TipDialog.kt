/*
 * A notice on BaseCenterDialog at 80% width with no animations. Its single button just closes it.
 */
package com.eltaza.iksjehss

import android.animation.AnimatorSet
import android.content.Context
import com.zj.weather.yaoguang.R
import kotlinx.android.synthetic.main.dialog_tip.*

/** A short notice with one button; the listener hears whenever it closes. */
class TipDialog(context: Context) : BaseCenterDialog(context) {

    interface DismissListener {
        fun onDismiss()
    }

    // Uses Dialog's own dismiss listener, so back presses also reach onDismiss. A later call
    // replaces the earlier listener.
    fun setDismissListener(listener: DismissListener) = setOnDismissListener { listener.onDismiss() }

    override fun getContentViewId() = R.layout.dialog_tip

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        // tv_tip_confirm resolves inside dialog_tip, available because init runs after
        // setContentView.
        tv_tip_confirm.setOnClickListener { dismiss() }
    }
}
