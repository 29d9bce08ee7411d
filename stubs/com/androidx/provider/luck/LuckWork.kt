// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
@file:Suppress("UNUSED_PARAMETER")
package com.androidx.provider.luck

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import com.androidx.provider.callback.ResourceCallback

/** Ad loading: every ad shows and closes at once. */
object LuckWork {
    private val handler = Handler(Looper.getMainLooper())

    /** A full-screen ad (interstitial, full screen or reward): shown then closed, after the caller returns. */
    fun loadV(activity: Activity, entry: String?, show: Boolean, callback: ResourceCallback) {
        if (show) handler.post {
            Log.d("LuckWork", "full-screen ad $entry shown and closed")
            callback.onShow()
            callback.onClose()
        }
    }

    /** A native ad in [container]: closed as soon as shown, so the container is left as it was. */
    fun loadN(activity: Activity, entry: String?, container: ViewGroup, show: Boolean, type: Int) {
        if (show) Log.d("LuckWork", "native ad $entry (type $type) shown and closed")
    }
}
