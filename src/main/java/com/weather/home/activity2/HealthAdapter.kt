/*
 * Binds each HealthItem to an item_health row, setting the icon resource, the name and the status;
 * convert runs on every bind, so each field is set every time a row is reused.
 */
package com.weather.home.activity2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.entity.bean.HealthItem
import com.zj.weather.yaoguang.R

/** The health-advice grid: icon, index name and its status. */
class HealthAdapter : BaseQuickAdapter<HealthItem, BaseViewHolder>(R.layout.item_health) {

    override fun convert(holder: BaseViewHolder, item: HealthItem) {
        holder.setImageResource(R.id.health_icon, item.icon)
            .setText(R.id.health_name, item.name)
            .setText(R.id.health_status, item.status)
    }
}
