// Stand-in for the ny app-key SDK (not served by any registry): only the members this app calls.
package com.ny.key

import com.weather.app.AppContext

/** Hands the app key from the string resource "solar_app_key" to the callback (null if absent). */
object KeyInfro {
    @Suppress("UNUSED_PARAMETER")
    fun getAcccount(app: String, refresh: Boolean, service: String, callback: AccountCallBack) {
        val context = AppContext.CONTEXT
        val id = context.resources.getIdentifier("solar_app_key", "string", context.packageName)
        callback.jishuInfro(if (id != 0) context.getString(id) else null)
    }
}
