// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.components

/** The horizontal axis, labelled above or below the content. */
class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
}
