package com.brarorel.rwjggscs.ui

/**
 * One solar term of the year's list. [selector] is set by SolarTermFragment for the tapped row
 * and is not part of the reply.
 */
data class SolarTerm(
    val jieqiid: Int,
    val name: String,
    val time: String,
    var selector: Boolean = false
)
