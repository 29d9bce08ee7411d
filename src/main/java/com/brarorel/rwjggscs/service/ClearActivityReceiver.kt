/*
 * Listens for the "clearactivity_action" broadcast and asks ForegroundNotifyService to rebuild its
 * notification, but only if that service is running. A single receiver is kept in the companion,
 * so register and unregister act as a matched pair.
 */
package com.brarorel.rwjggscs.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.weather.app.AppContext
import com.mirezo.ext.isServiceRunning

class ClearActivityReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Non-null only between register and unregister. Calling register twice does nothing, and
         * calling unregister first does nothing.
         */
        private var instance: ClearActivityReceiver? = null

        fun register(context: Context) {
            if (instance == null) {
                instance = ClearActivityReceiver()
                val filter = IntentFilter("clearactivity_action")
                context.registerReceiver(instance, filter)
            }
        }

        fun unregister(context: Context) {
            instance?.let {
                context.unregisterReceiver(it)
                // Cleared so that a later register call creates and registers a new receiver.
                instance = null
            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            "clearactivity_action" ->
                // 刷新常驻通知
                if (isServiceRunning(AppContext.CONTEXT, ForegroundNotifyService::class.java))
                    // getInstance returns null once onDestroy has run, and the safe call then
                    // skips the update.
                    ForegroundNotifyService.getInstance()?.update()
        }
    }
}
