/*
 * Binds each CardItem's type text into the lxbpe_mntzesr_tqkq view, with color and background set
 * by isSelect. Taps on that view go to the child click listener, and updateItem moves the
 * selection.
 */
package com.weather.home.ui

import android.content.Context
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.data.entity.CardItem
import com.zj.weather.yaoguang.R

/** The card kinds under the camera; the selected one is highlighted. */
class CardTypeAdapter(private val activity: Context) : BaseQuickAdapter<CardItem, BaseViewHolder>(R.layout.item_photo) {

    init {
        addChildClickViewIds(R.id.lxbpe_mntzesr_tqkq)
    }

    override fun convert(holder: BaseViewHolder, item: CardItem) {
        holder.setText(R.id.lxbpe_mntzesr_tqkq, item.type)
        holder.setTextColor(
            R.id.lxbpe_mntzesr_tqkq,
            ContextCompat.getColor(activity, if (item.isSelect) R.color.nvb_vgjlr_uefbme_ccfjoxe else R.color.nfp_eretaxw_ravff)
        )
        // Background resource 0 removes the highlight drawable from unselected items.
        holder.setBackgroundResource(R.id.lxbpe_mntzesr_tqkq, if (item.isSelect) R.drawable.dfoaqf_sgdnr else 0)
    }

    /** Highlights the item at [position] alone. */
    fun updateItem(position: Int) {
        // Every item is rewritten, so at most one ends up selected; a position outside the list
        // leaves none selected.
        data.forEachIndexed { i, item -> item.isSelect = i == position }
        notifyDataSetChanged()
    }
}
