/*
 * Explains a permission before it is requested. init picks the text by type and makes the dialog
 * non-cancelable. Only the agree button calls the listener, after dismissing; cancel only
 * dismisses.
 */
package com.weather.home.ui.dialog

import android.animation.AnimatorSet
import android.content.Context
import com.eltaza.iksjehss.BaseCenterDialog
import com.zj.weather.yaoguang.R
import kotlinx.android.synthetic.main.dialog_agree.*

/**
 * Tells why a permission is needed before the system asks for it.
 * type: 1 camera, 2 storage, 3 location, 4 storage and system settings.
 */
class AgreeDialog(context: Context, private val type: Int) : BaseCenterDialog(context) {

    interface OnClickListen {
        fun onClickAgree()
    }

    // Stays null until setOnClickAgree is called; agree then only closes the dialog.
    private var onClickListen: OnClickListen? = null

    fun setOnClickAgree(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId() = R.layout.dialog_agree

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        // Any type not listed, such as 0, gets the generic wording.
        tv_agree_content.text = when (type) {
            1 -> "需要使用相机权限，用于拍摄照片、扫描文件和识别文字。"
            2 -> "需要使用存储权限，用于读取相册图片和保存处理后的文件。"
            3 -> "需要使用位置权限，用于获取您所在城市的天气。"
            4 -> "需要使用存储和修改系统设置权限，用于保存文件和设置铃声。"
            else -> "需要使用相关权限，以便正常使用该功能。"
        }
        // Back and outside taps are ignored, so the user must choose one of the two buttons.
        setCancelable(false)
        tv_agree_ok.setOnClickListener {
            dismiss()
            // Dismissed before the callback, so the caller's permission request starts with this
            // dialog already closed.
            onClickListen?.onClickAgree()
        }
        tv_agree_cancel.setOnClickListener { dismiss() }
    }
}
