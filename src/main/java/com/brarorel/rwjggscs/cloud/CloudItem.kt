package com.brarorel.rwjggscs.cloud

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the cloud atlas: a card ([itemType] 1) with its picture, name and description, or
 * the native ad slot ([itemType] 2, id and picture -1).
 */
data class CloudItem(
    val id: Int,
    val picture: Int,
    val title: String,
    val content: String,
    override val itemType: Int
) : MultiItemEntity
