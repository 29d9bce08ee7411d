/*
 * Binds each AirQualityBean to an item_pollutant row: the name, the value as text, and the status.
 */
package com.weather.home.activity2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.getAqiIndexColor
import com.entity.bean.AirQualityBean
import com.zj.weather.yaoguang.R

/** The pollutant grid: formula, concentration and band, the band in its AQI colour. */
class PollutantAdapter : BaseQuickAdapter<AirQualityBean, BaseViewHolder>(R.layout.item_pollutant) {

    override fun convert(holder: BaseViewHolder, item: AirQualityBean) {
        holder.setText(R.id.pollutant_name, item.name)
            .setText(R.id.pollutant_value, item.value.toString())
            .setText(R.id.pollutant_status, item.status)
            .setTextColor(R.id.pollutant_status, getAqiIndexColor(item.status))
    }
}
