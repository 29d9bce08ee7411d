/*
 * Binds a list of image path strings to pager pages: convert loads each path through Glide into
 * the page's image view, and Glide requests are tied to the owner context.
 */
package com.weather.home.ui

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zj.weather.yaoguang.R

/** One pager page per image path, shown whole. */
class PhotoPagerAdapter(private val owner: Context) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_photo_pager) {
    override fun convert(holder: BaseViewHolder, item: String) {
        Glide.with(owner).load(item).into(holder.getView<ImageView>(R.id.item_photo_pager_image))
    }
}
