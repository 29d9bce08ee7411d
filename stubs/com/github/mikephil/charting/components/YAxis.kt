// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.components

/** A vertical axis, on the chart's left or right side. */
class YAxis : AxisBase()
