/*
 * Binds each saved CityInfo to an item_city_manage row: the district, or the city when there is
 * none, as the name, location and default badges, and buttons that depend on the edit flag. Taps
 * on the three registered child views go to the adapter's child click listener.
 */
package com.weather.home.city

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.entity.bean.CityInfo
import com.zj.weather.yaoguang.R

/** The saved cities on the city manager; [edit] mode shows the delete and make-default buttons. */
class CityAdapter : BaseQuickAdapter<CityInfo, BaseViewHolder>(R.layout.item_city_manage) {

    /**
     * Read only in convert, so changing it leaves rows already bound as they are until the adapter
     * is notified.
     */
    var edit = false

    init {
        addChildClickViewIds(R.id.zpwm_ltionk_lipxjp, R.id.oginz_ovnc_wfstai_yfebbb, R.id.pvm_grzsjtc_oyyxnn_kzzxilm)
    }

    fun isEdit(edit: Boolean) {
        this.edit = edit
    }

    override fun convert(holder: BaseViewHolder, item: CityInfo) {
        // The province line drops repeats, so province "X" with city "X" shows just "X".
        holder.setText(R.id.tv_city_name, if (item.district.isNullOrEmpty()) item.city else item.district)
            .setText(R.id.tv_province, listOfNotNull(item.province, item.city).distinct().joinToString(" "))
            .setGone(R.id.iv_location, !item.isLocation)
            .setGone(R.id.tv_default, !item.isDefault)
            .setGone(R.id.zpwm_ltionk_lipxjp, !edit)
            .setGone(R.id.oginz_ovnc_wfstai_yfebbb, !edit || item.isDefault)
    }
}
