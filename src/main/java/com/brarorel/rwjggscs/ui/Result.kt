package com.brarorel.rwjggscs.ui

/**
 * SolarTermFragment reads only list, which becomes the adapter's data.
 */
data class Result(
    val list: List<list>,
    val now: Now,
    val song: String
)
