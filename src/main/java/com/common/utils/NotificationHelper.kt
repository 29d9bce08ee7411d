package com.common.utils

import android.app.NotificationManager
import android.content.Context
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

object NotificationHelper {

    /**
     * The app-level notification switch.
     */
    fun areNotificationsEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * False only when the channel exists and the user has set it to "none"; a channel not yet
     * created has not been turned off.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun checkNotificationsChannelEnabled(context: Context, channelId: String): Boolean {
        val channel = context.getSystemService(NotificationManager::class.java).getNotificationChannel(channelId)
        return channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
    }
}
