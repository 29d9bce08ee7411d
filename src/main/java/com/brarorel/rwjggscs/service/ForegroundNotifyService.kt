/*
 * Runs as a foreground service whose notification is a custom RemoteViews layout that opens
 * SplashActivityZs when tapped. onCreate publishes the instance, and onStartCommand and update
 * both post the notification under one fixed ID. ClearActivityReceiver reaches the service through
 * getInstance to trigger update. onDestroy clears the instance and removes the notification.
 */
package com.brarorel.rwjggscs.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.zj.weather.yaoguang.R
import com.weather.app.AppContext
import com.zj.weather.yaoguang.ui.splash.SplashActivityZs

class ForegroundNotifyService : Service() {
    /**
     * Every startForeground call uses this ID, so each call replaces the same notification instead
     * of adding another.
     */
    private val NOTIFICATION_ID = 10909
    private val CHANNEL_ID = "ForegroundServiceChannel"

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy. ClearActivityReceiver reads it to call update.
         */
        private var instance : ForegroundNotifyService?= null

        fun getInstance() : ForegroundNotifyService? {
            return instance
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
    fun update() {
        // Calling startForeground again with the same ID reposts a freshly built notification,
        // which refreshes its views.
        startForeground(NOTIFICATION_ID, createNotification())
    }


    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, createNotification())
        // START_STICKY asks the system to recreate the service after it is killed. onStartCommand
        // may then receive a null intent, which this method never reads.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared before the notification is removed, so the receiver no longer reaches this
        // destroyed instance.
        instance = null
        stopForeground(true)
    }

    private fun createNotification(): Notification {
        // Notification channels exist only from API 26. On older versions the builder's channel ID
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                AppContext.CONTEXT.getString(R.string.app_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )

            val manager = getSystemService(NotificationManager::class.java)
            manager?.createNotificationChannel(serviceChannel)
        }

        val remoteViews = RemoteViews(AppContext.CONTEXT.packageName, com.zj.weather.yaoguang.R.layout.upgrc_iydwuca_rslrng)
        remoteViews.setOnClickPendingIntent(
            com.zj.weather.yaoguang.R.id.sgkcw_oigqisf_nkwqkik_fxbuxh, PendingIntent.getActivity(this,
                0,
                Intent(this, SplashActivityZs::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )

        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(com.zj.weather.yaoguang.R.mipmap.jjptq_kponvn_bprg)
            .setCustomContentView(remoteViews)
            // 设置优先级，影响通知发出时是否有提示音和横幅提示
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            // 表示通知在锁屏界面上的可见性
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

}
