/*
 * Binds each option string to tv_option in an item_option row.
 */
package com.galvitec.converter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zj.weather.yaoguang.R

/** One row per option text of OptionPickerDialog. */
class OptionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_option) {
    /**
     * BaseQuickAdapter calls this for every row it binds.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_option, item)
    }
}
