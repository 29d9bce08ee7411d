/*
 * Tells the user that a permission is unavailable and how to enable it in system settings, with
 * the title and steps picked by the constructor's code. The base class gets the layout, no enter
 * or exit animation and a width scale of 0.8. init fills both texts and wires two buttons: one
 * calls the setting listener and then dismisses, the other only dismisses.
 */
package com.eltaza.iksjehss

import android.animation.AnimatorSet
import android.content.Context
import com.mirezo.ext.click
import com.zj.weather.yaoguang.R
import kotlinx.android.synthetic.main.eomxp_xgie_pkqcmy.*

class PermissionDeniedDialog(context: Context, var code: Int) : BaseCenterDialog(context) {
    interface OnClickListener{
        fun setting()
    }

    var mContext: Context? = context
    private var onClickListener: OnClickListener? = null

    fun setOnSettingListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    override fun getContentViewId() = R.layout.eomxp_xgie_pkqcmy

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    // code: 1 camera, 2 storage, 3 location
    override fun init() {
        // Any code other than 1, 2 or 3 leaves both texts as the layout defines them. The setting
        // button still works in that case.
        if(code==1){
            mwxb_upasxs_znajzc.text = "无法使用相机"
            // The app name is read from the app resources. If mContext has been set to
            // null, the text shows "null" in its place.
            pls_rypyels_pfptt.text = "在【设置】>【应用程序】>【" + mContext?.resources?.getString(R.string.app_name) + "】>【权限】>【相机】中启用照相机"
        }else if(code==2){
            mwxb_upasxs_znajzc.text = "无法使用存储权限"
            pls_rypyels_pfptt.text = "在【设置】>【应用程序】>【" + mContext?.resources?.getString(R.string.app_name) + "】>【权限】>【存储】中启用照片存储权限"
        }else if(code==3){
            mwxb_upasxs_znajzc.text = "无法使用位置权限"
            pls_rypyels_pfptt.text = "在【设置】>【应用程序】>【" + mContext?.resources?.getString(R.string.app_name) + "】>【权限】>【位置】中启用位置权限"
        }
        // The listener runs before dismiss. If setOnSettingListener was never called, this button
        // only closes the dialog.
        aai_lscsq_vffz.click {
            onClickListener?.setting()
            dismiss()
        }
        wgrj_tlare_pofwlb_xkxgvpo.click { dismiss() }
    }

}
