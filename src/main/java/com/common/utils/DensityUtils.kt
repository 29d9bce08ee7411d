package com.common.utils

import com.weather.app.AppContext

object DensityUtils {

    /** Converts [dp] to whole pixels on this screen, rounding to nearest. */
    fun dp2px(dp: Float): Int = (dp * AppContext.CONTEXT.resources.displayMetrics.density + 0.5f).toInt()
}
