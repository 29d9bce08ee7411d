/*
 * Builds the delete-personal-data confirmation on BaseCenterDialog at 80% screen width with no
 * animations. It sets the title, a message with one red clause, a "删除" confirm button and a close
 * view. Only the confirm button reaches the listener.
 */
package com.eltaza.iksjehss

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.mirezo.ext.click
import com.mirezo.ext.loadGGNative
import com.zj.weather.yaoguang.R

/**
 * Asks whether to delete the user's personal data, on the same layout as [UnregisterDialog].
 */
class DeleteUserDialog(val activity: Activity) : BaseCenterDialog(activity) {
    interface OnClickListen {
        fun onClickAgree()
    }

    /**
     * While null, the confirm button only closes the dialog.
     */
    var onClickListen: OnClickListen? = null

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }

    override fun getContentViewId() = R.layout.qrtqare_hpoinbt

    override fun setEnterAnim(): AnimatorSet? = null

    /**
     * With no exit animation, BaseCenterDialog.dismiss closes the window at once.
     */
    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        loadGGNative(activity, findViewById<FrameLayout>(R.id.rmjoy_ryav_zqyeib), 1)
        findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = "删除个人信息"
        // The font tag colours only the clause about clearing the user's personal data.
        findViewById<TextView>(R.id.hldyn_ajlkp_vjvvdae_kozfwda).text =
            Html.fromHtml("删除后将<font color=\"#FF3E3E\">清除你在本应用的个人信息</font>，并注销当前账号")
        val sure = findViewById<TextView>(R.id.thrhd_vhejq_gbtd)
        sure.text = "删除"
        // onClickAgree fires before dismiss.
        sure.click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        // Closing here never calls onClickAgree.
        findViewById<View>(R.id.yvl_mnqk_mwhlytu).click {
            dismiss()
        }
    }
}
