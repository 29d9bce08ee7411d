/*
 * Binds each SolarTerm to a list row showing its name and date, with a marker and colors that
 * depend on the item's selector flag. The date is reformatted from yyyy-MM-dd into a
 * year-month-day pattern when it parses.
 */
package com.brarorel.rwjggscs.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.common.utils.DateUtils
import com.zj.weather.yaoguang.R
import java.text.ParseException
import java.text.SimpleDateFormat

class SolarTermAdapter :
    BaseQuickAdapter<SolarTerm, BaseViewHolder>(R.layout.tuwfqb_thjdjn_xbkaqn) {

    override fun convert(holder: BaseViewHolder, item: SolarTerm) {
        holder.setText(R.id.mtn_hskquvx_jkzxalk, item.name)
        // The raw time is set first, so it stays visible if parsing fails.
        holder.setText(R.id.dzb_cudxijn_hnhtmd_ugmy, item.time)
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        try {
            // If the text does not match yyyy-MM-dd, parse throws and the catch below leaves the
            // raw text in place.
            val date = sdf.parse(item.time)
            holder.setText(R.id.dzb_cudxijn_hnhtmd_ugmy, date?.let {
                DateUtils.toLocaleString(
                    it, "yyyy年MM月dd日"
                )
            })
        } catch (e: ParseException) {
            // the raw time text stays shown
        }
        // Rows are recycled, so both branches set the marker visibility and both text colors;
        // otherwise a previous item's styling could remain.
        if (item.selector) {
            holder.setVisible(R.id.oxzf_wvvfcsy_ssofrsz, true)
            holder.setTextColor(R.id.mtn_hskquvx_jkzxalk, context.getColor(R.color.rhcv_gvrxsqa_iyjyrle_zmszeg))
            holder.setTextColor(R.id.dzb_cudxijn_hnhtmd_ugmy, context.getColor(R.color.rhcv_gvrxsqa_iyjyrle_zmszeg))
        } else {
            holder.setGone(R.id.oxzf_wvvfcsy_ssofrsz, true)
            holder.setTextColor(R.id.mtn_hskquvx_jkzxalk, context.getColor(R.color.nvb_vgjlr_uefbme_ccfjoxe))
            holder.setTextColor(R.id.dzb_cudxijn_hnhtmd_ugmy, context.getColor(R.color.kobs_stlybkm_jpgwtco))
        }

    }
}
