/*
 * Immutable value holding a lunar list, a name and a time string.
 */
package com.brarorel.rwjggscs.ui

data class Now(
    val lunar: List<Any>,
    val name: String,
    val time: String
)
