// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.BarEntry

/** A series of bars and how they are drawn (text sizes in dp). */
interface IBarDataSet {
    val entries: List<BarEntry>
    val color: Int
    val valueTextColor: Int
    val valueTextSize: Float
}
