// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
package com.androidx.utils

import androidx.annotation.StringRes
import com.weather.app.AppContext

/** String lookup through the app's resources. */
object PlateStringUtils {
    fun getString(@StringRes id: Int): String = AppContext.CONTEXT.getString(id)
}
