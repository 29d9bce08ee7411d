/*
 * Follows the notification from the splash screen. Tapping agree starts ForegroundNotifyService,
 * whose foreground notification has a button that reopens the splash screen. The
 * "clearactivity_action" broadcast redraws the notification only when ActivityManager lists the
 * service as running, so the test sends it once before faking that list and once after. A second
 * test checks that the push service and wake receiver are declared in the manifest, and that a
 * reported wake logs an activation upload under the BasisTask tag.
 */
package com.brarorel.rwjggscs.service

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import cn.jpush.android.service.WakedResultReceiver
import com.zj.weather.yaoguang.R
import com.zj.weather.yaoguang.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NotifyTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun agreeingStartsTheNotificationWhichTheClearBroadcastRefreshesWhileItRuns() {
        // The receiver registers once per process; a former test's app may hold it.
        ClearActivityReceiver::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
            .findViewById<View>(R.id.tv_privacy_agree).performClick()
        val started = shadowOf(app).nextStartedService
        assertEquals(ForegroundNotifyService::class.java.name, started.component!!.className)
        // Robolectric records started services without running them, so the service is built from
        // the captured intent and taken through onCreate and one onStartCommand.
        val service = Robolectric.buildService(ForegroundNotifyService::class.java, started).create().startCommand(0, 1).get()
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals(10909, shadowOf(service).lastForegroundNotificationId)
        // The notification's RemoteViews are inflated into a throwaway FrameLayout, so clicking
        // its button fires the attached pending intent.
        shown.contentView.apply(app, FrameLayout(app)).findViewById<View>(R.id.sgkcw_oigqisf_nkwqkik_fxbuxh).performClick()
        assertEquals(SplashActivityZs::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        app.sendBroadcast(Intent("clearactivity_action")) // not in the running list: nothing redrawn
        shadowOf(Looper.getMainLooper()).idle()
        // The same object still being the last foreground notification shows that the first
        // broadcast posted nothing new.
        assertSame(shown, shadowOf(service).lastForegroundNotification)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo()
            .apply { this.service = ComponentName(app, ForegroundNotifyService::class.java) }))
        app.sendBroadcast(Intent("clearactivity_action"))
        shadowOf(Looper.getMainLooper()).idle()
        // Once the service appears in the running list, the same broadcast posts a new
        // notification object.
        assertNotSame(shown, shadowOf(service).lastForegroundNotification)
    }

    @Test
    fun pushPartsAreRegisteredAndAWakeIsReported() {
        // getServiceInfo throws NameNotFoundException for an undeclared component, so this call
        // alone checks the manifest entry.
        app.packageManager.getServiceInfo(ComponentName(app, PushService::class.java), 0)
        val wake = app.packageManager.getReceiverInfo(ComponentName(app, WakeResultReceiver::class.java), 0)
        (Class.forName(wake.name).newInstance() as BroadcastReceiver)
            .onReceive(app, Intent().putExtra(WakedResultReceiver.WAKE_TYPE, 2))
        assertTrue(ShadowLog.getLogsForTag("BasisTask").any { it.msg == "upload: activation 1" })
    }
}
