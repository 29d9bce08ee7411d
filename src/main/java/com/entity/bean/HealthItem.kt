package com.entity.bean

/** One health-advice tile: the index [name], its [status] text and the [icon] mipmap. */
data class HealthItem(val name: String, val status: String, val icon: Int)
