package com.brarorel.rwjggscs.ui

/**
 * Same fields as SolarResponse, except that result is typed SolarTermDetail.
 */
data class SolarDetailResponse(
    val msg: String,
    val result: SolarTermDetail,
    val status: Int
)
