/*
 * Binds each AreaEntity's name into tv_city_name; the row layout is passed in, so each picker
 * level may use its own layout if it contains that id.
 */
package com.weather.home.city

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.entity.bean.AreaEntity
import com.zj.weather.yaoguang.R

/** One level of the province / city / district picker. */
class AreaAdapter(layoutResId: Int) : BaseQuickAdapter<AreaEntity, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: AreaEntity) {
        holder.setText(R.id.tv_city_name, item.name)
    }
}
