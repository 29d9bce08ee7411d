package com.weather.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.common.utils.SpUtils

/**
 * Notes that a boot start reached the app (a vendor's auto-start switch is what lets it through);
 * the auto-start row reads that note.
 */
class BootReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) SpUtils.set(BOOT_STARTED, true)
    }

    companion object {
        const val BOOT_STARTED = "boot_started"
    }
}
