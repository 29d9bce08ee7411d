// Stand-in for the JPush SDK (not served by any registry): only the members this app calls.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Receives the wake broadcast and hands its wake type to [onWake]. */
open class WakedResultReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        onWake(intent.getIntExtra(WAKE_TYPE, 0))
    }

    /** Hook for subclasses. */
    open fun onWake(type: Int) {}

    companion object {
        const val WAKE_TYPE = "wake_type"
    }
}
