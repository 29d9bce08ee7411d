// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.ValueFormatter

/** An axis: its range (fitted to the data unless set), labels, grid lines and axis line. */
abstract class AxisBase : ComponentBase() {
    internal var isAxisMinCustom = false
    internal var isAxisMaxCustom = false

    var axisMinimum = 0f
        set(value) {
            field = value
            isAxisMinCustom = true
        }
    var axisMaximum = 0f
        @JvmName("setAxisMaximumValue") set(value) {
            field = value
            isAxisMaxCustom = true
        }
    /** About how many label steps span the range. */
    var labelCount = 6
    /** The smallest label step; 0 for none. */
    var granularity = 0f
        private set
    var drawGridLines = true
        private set
    var drawAxisLine = true
        private set
    var valueFormatter: ValueFormatter = object : ValueFormatter() {}
        private set

    fun setAxisMaximum(max: Float) {
        axisMaximum = max
    }

    fun setGranularity(granularity: Float) {
        this.granularity = granularity
    }

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        drawAxisLine = enabled
    }

    fun setValueFormatter(formatter: ValueFormatter) {
        valueFormatter = formatter
    }
}
