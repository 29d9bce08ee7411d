// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.formatter

/** Turns axis and bar values into label text. */
abstract class ValueFormatter {
    /** By default: rounded to one decimal place, without it for whole numbers. */
    open fun getFormattedValue(value: Float): String {
        val rounded = Math.round(value * 10) / 10f
        return if (rounded % 1f == 0f) rounded.toInt().toString() else rounded.toString()
    }
}
