/*
 * Shows a sized dialog with three clickable views and reports the user's choice to an optional
 * listener. getLayoutId supplies the layout, onStart sizes the window and initWidget wires the
 * clicks. One view reports confirm, the other two report cancel, and each click dismisses the
 * dialog.
 */
package com.eltaza.iksjehss

import android.view.ViewGroup
import com.common.utils.DensityUtils
import com.zj.weather.yaoguang.R
import kotlinx.android.synthetic.main.twsgt_izru_vwifc.view.*

class LocationPermissionDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.twsgt_izru_vwifc
    }

    override fun onStart() {
        super.onStart()
        // The dialog's window is sized in onStart, and the edited attributes are assigned back to
        // the window so the new height and width take effect.
        dialog?.window?.attributes?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = DensityUtils.dp2px(285F)
            width = DensityUtils.dp2px(300F)
            dialog?.window?.attributes = this
        }
    }

    var onLocationDialogClickListener: OnLocationDialogClickListener? = null
    override fun initWidget() {
        super.initWidget()
        // Cancel dismisses first and then notifies, while confirm notifies first and then
        // dismisses. With no listener set, a click only closes the dialog.
        view!!.wgy_aaitbdp_oiei.setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
        view!!.mqf_ikrufsc_lnrtnkj_zlujyr.setOnClickListener {
            onLocationDialogClickListener?.onLocationDialogConfirm()
            dismissAllowingStateLoss()
        }
        view!!.kog_ebhvrhb_wlcdnvi_aurb.setOnClickListener {
            dismissAllowingStateLoss()
            onLocationDialogClickListener?.onLocationDialogCancel()
        }
    }

    interface OnLocationDialogClickListener {
        fun onLocationDialogConfirm()
        fun onLocationDialogCancel()
    }
}
