/*
 * Warns that deregistering the account cannot be undone, in one of two wordings chosen by step.
 * init first calls loadGGNative with the activity, a content view and 1. It then sets the button,
 * title and message texts, and Html.fromHtml renders part of each message in red. One button
 * notifies the agree listener and dismisses, the other only dismisses.
 */
package com.eltaza.iksjehss

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Html
import com.mirezo.ext.click
import com.mirezo.ext.loadGGNative
import com.zj.weather.yaoguang.R
import kotlinx.android.synthetic.main.qrtqare_hpoinbt.*

class UnregisterDialog(val activity: Activity, private var step: Int) : BaseCenterDialog(activity) {
    interface OnClickListen {
        fun onClickAgree()
    }

    var onClickListen: OnClickListen? = null

    fun setSureListen(onClickListen: OnClickListen) {
        this.onClickListen = onClickListen
    }


    override fun getContentViewId() = R.layout.qrtqare_hpoinbt


    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    override fun init() {
        loadGGNative(activity, rmjoy_ryav_zqyeib, 1)
        // Only step 1 gets the confirm labels. Any other value, including 0 or a negative number,
        // shows the notice wording.
        if (step == 1) {
            thrhd_vhejq_gbtd.text = "确定"
            xlbhe_cgpihx_spzzjb_phwhmgv.text = "确认注销"
            hldyn_ajlkp_vjvvdae_kozfwda.text =
                    Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销")
        } else {
            thrhd_vhejq_gbtd.text = "注销"
            xlbhe_cgpihx_spzzjb_phwhmgv.text = "注销提示"
            hldyn_ajlkp_vjvvdae_kozfwda.text =
                    Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理")
        }

        // onClickAgree runs before dismiss, and with no listener set the click only closes the
        // dialog.
        thrhd_vhejq_gbtd.click {
            onClickListen?.onClickAgree()
            dismiss()
        }
        yvl_mnqk_mwhlytu.click {
            dismiss()
        }
    }
}
