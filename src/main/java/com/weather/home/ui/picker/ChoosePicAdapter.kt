package com.weather.home.ui.picker

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zj.weather.yaoguang.R

/**
 * The picker grid: the take-photo cell, then the gallery pictures. Chosen cells are kept by
 * adapter position and show a check mark.
 */
class ChoosePicAdapter(private val activity: Context, data: MutableList<PhotoItem>, val intentType: Int) :
    BaseMultiItemQuickAdapter<PhotoItem, BaseViewHolder>(data) {

    private val chosen = mutableMapOf<Int, Boolean>()

    init {
        addItemType(PhotoItem.PHOTO, R.layout.item_choose_pic)
        addItemType(PhotoItem.TAKE_PHOTO, R.layout.item_take_photo)
        addChildClickViewIds(R.id.zzmy_yzvfs_zpvwyw, R.id.ajisz_vigy_bfdpaj)
    }

    override fun convert(holder: BaseViewHolder, item: PhotoItem) {
        if (item.itemType != PhotoItem.PHOTO) return
        Glide.with(activity).load(item.url).centerCrop().into(holder.getView<ImageView>(R.id.choose_pic_image))
        holder.getView<View>(R.id.choose_pic_check).visibility =
            if (chosen[holder.layoutPosition] == true) View.VISIBLE else View.GONE
    }

    fun deleteAllChoosePicture() = chosen.clear()

    fun setChooseOnePicture(position: Int, choose: Boolean) {
        chosen[position] = choose
    }

    /** The two-photo features (type 7) mark their choices the same way. */
    fun setChooseTwoPicture(position: Int, choose: Boolean) = setChooseOnePicture(position, choose)
}
