/*
 * Holds one solar-term reply; the fragment treats a msg of "ok" as success.
 */
package com.brarorel.rwjggscs.ui

data class SolarResponse(
    val msg: String,
    val result: SolarTermList,
    val status: Int
)
