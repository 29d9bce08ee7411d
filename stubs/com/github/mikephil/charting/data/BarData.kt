// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

/** What a BarChart shows. */
class BarData(vararg dataSets: IBarDataSet) {
    val dataSets = dataSets.toList()
    /** Each bar's width in x-axis units. */
    var barWidth = 0.85f
}
