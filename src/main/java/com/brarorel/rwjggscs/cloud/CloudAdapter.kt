/*
 * Binds cloud entries to a list with two view types: type 1 fills an image and two text fields
 * from the item, and type 2 hands its FrameLayout to loadGGNative on the stored activity.
 */
package com.brarorel.rwjggscs.cloud

import android.app.Activity
import android.widget.FrameLayout

import com.mirezo.ext.loadGGNative
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zj.weather.yaoguang.R

class CloudAdapter(activity: Activity, data: MutableList<CloudItem>?) :
    BaseMultiItemQuickAdapter<CloudItem, BaseViewHolder>(data) {

    private var mActivity: Activity? = null

    init {
        mActivity = activity
        // The numbers 1 and 2 registered here are the view types that convert switches on, so only
        // these two get bound.
        addItemType(1, R.layout.ryjb_ehghn)
        addItemType(2, R.layout.syfvi_flvuxtp)
        addChildClickViewIds(R.id.cwqq_yaefyy_vvpgpag_elzelp)
    }

    override fun convert(holder: BaseViewHolder, item: CloudItem) {
        when (holder.itemViewType) {
            1 -> {
                holder.setImageResource(R.id.rnl_afrtzmg_dnhiimf_ldwk, item.picture)
                holder.setText(R.id.eltuv_znardz_keux_rhyx, item.title)
                holder.setText(R.id.dqx_tdtpq_ilhha, item.content)
            }

            2 -> {
                val frameLayout = holder.getView<FrameLayout>(R.id.jgrjt_scnw_kaqofpf)
                mActivity?.let { it.loadGGNative(frameLayout) }
            }
        }
    }
}
