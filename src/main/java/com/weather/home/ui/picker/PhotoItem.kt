package com.weather.home.ui.picker

import com.chad.library.adapter.base.entity.MultiItemEntity

/** A cell of the picker grid: [TAKE_PHOTO] is the camera cell, [PHOTO] a gallery picture at [url]. */
class PhotoItem(val url: String, override val itemType: Int) : MultiItemEntity {
    constructor(itemType: Int) : this("", itemType)

    companion object {
        const val PHOTO = 1
        const val TAKE_PHOTO = 4
    }
}
