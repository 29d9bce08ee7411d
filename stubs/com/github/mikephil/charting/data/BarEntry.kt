// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.data

/** One bar: centred at [x], [y] high. */
class BarEntry(val x: Float, val y: Float)
