// Stand-in for MPAndroidChart (com.github.mikephil.charting, not on the class path): only the members this app calls.
package com.github.mikephil.charting.components

/** The chart's legend; this app only switches it off, so nothing of it is drawn. */
class Legend : ComponentBase()
