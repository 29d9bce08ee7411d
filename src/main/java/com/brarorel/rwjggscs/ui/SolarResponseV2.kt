package com.brarorel.rwjggscs.ui

/**
 * Same fields as SolarResponse, except that result is typed Result1.
 */
data class SolarResponseV2(
    val msg: String,
    val result: Result1,
    val status: Int
)
