package com.brarorel.rwjggscs.ui

/**
 * One solar term's details, as JieQiDetailActivity shows them. The text sections may be missing.
 */
data class SolarTermDetail(
    val name: String,
    /** The term's moment, yyyy-MM-dd HH:mm:ss. */
    val time: String?,
    val pic: String?,
    val jianjie: String?,
    val youlai: String?,
    val xisu: String?
)
