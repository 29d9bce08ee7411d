/*
 * Shows dialog_gps_setting in a 300dp-wide window with cancel and confirm buttons. Each button
 * reports to the optional listener and closes through dismissAllowingStateLoss, so a click after
 * the host saved its state does not throw.
 */
package com.eltaza.iksjehss

import android.view.ViewGroup
import android.widget.TextView
import com.common.utils.DensityUtils
import com.zj.weather.yaoguang.R

/** Asks the user to turn on location; the listener hears which button was pressed. */
class GpsSettingDialog : BaseDialogFragment() {

    /**
     * While null, either button only closes the dialog.
     */
    private var listener: OnLocationDialogClickListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_gps_setting

    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog's window exists. The height follows the content.
        dialog?.window?.setLayout(DensityUtils.dp2px(300F), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun setOnLocationDialogClickListener(listener: OnLocationDialogClickListener) {
        this.listener = listener
    }

    override fun initWidget() {
        requireView().findViewById<TextView>(R.id.tv_gps_cancel).setOnClickListener {
            // Cancel closes before notifying, while confirm at 431 notifies first and then closes.
            dismissAllowingStateLoss()
            listener?.onLocationDialogCancel()
        }
        requireView().findViewById<TextView>(R.id.tv_gps_confirm).setOnClickListener {
            listener?.onLocationDialogConfirm()
            dismissAllowingStateLoss()
        }
    }

    interface OnLocationDialogClickListener {
        fun onLocationDialogConfirm()
        fun onLocationDialogCancel()
    }
}
