// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.components

import android.graphics.Color

/** Settings shared by the chart's parts. Sizes and offsets are in dp. */
abstract class ComponentBase {
    var isEnabled = true
    /** Gap between the part and the chart content. */
    var yOffset = 5f
    var textSize = 10f
        @JvmName("setTextSizeDp") set
    var textColor = Color.BLACK
        private set

    fun setTextSize(size: Float) {
        textSize = size
    }

    fun setTextColor(color: Int) {
        textColor = color
    }
}
