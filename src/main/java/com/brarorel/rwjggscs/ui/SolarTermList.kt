/*
 * Holds the payload of a solar-term reply; the fragment reads only list.
 */
package com.brarorel.rwjggscs.ui

data class SolarTermList(
    val list: List<SolarTerm>,
    val now: Now,
    val song: String
)
