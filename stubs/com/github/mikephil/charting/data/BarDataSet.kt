// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarDataSet(override val entries: List<BarEntry>, val label: String) : IBarDataSet {
    override var color = Color.rgb(140, 234, 255)
        private set
    override var valueTextColor = Color.BLACK
        private set
    override var valueTextSize = 10f
        private set

    fun setColor(color: Int) {
        this.color = color
    }

    fun setValueTextColor(color: Int) {
        valueTextColor = color
    }

    fun setValueTextSize(size: Float) {
        valueTextSize = size
    }
}
