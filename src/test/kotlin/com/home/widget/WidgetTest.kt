/*
 * Checks the home-screen widget: its provider, the pin request that createAppWidget makes, and the
 * memory and storage figures that HomeActivity writes into it. ProviderWidgetHost replaces
 * Robolectric's AppWidgetManager shadow for every test here, so an update addressed to a
 * provider's ComponentName reaches each widget id of that provider. The flag stored under
 * isCreateAppWidget links the provider's enable and disable callbacks to createAppWidget's checks.
 */
package com.home.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import com.androidx.basis.BasisTask
import com.common.utils.SpUtils
import com.mirezo.ext.createAppWidget
import com.mirezo.ext.getTotalRam
import com.weather.home.HomeActivity
import com.zj.weather.yaoguang.R
import com.zj.weather.yaoguang.ui.splash.SplashActivityZs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Resetter
import org.robolectric.shadows.ShadowAppWidgetManager
import org.robolectric.shadows.ShadowToast

/** Robolectric's widget host, which also takes an update sent to all widgets of a provider. */
@Implements(AppWidgetManager::class)
class ProviderWidgetHost : ShadowAppWidgetManager() {
    @Implementation
    fun updateAppWidget(provider: ComponentName, views: RemoteViews) = updateAppWidget(getAppWidgetIds(provider), views)

    companion object {
        @JvmStatic @Resetter
        fun resetHost() = ShadowAppWidgetManager.reset()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProviderWidgetHost::class])
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow is fetched again on each use rather than cached.
     */
    private val host get() = shadowOf(AppWidgetManager.getInstance(app))

    @After
    fun switchesOff() = BasisTask.taskEvents.clear()

    @Test
    fun anUpdateBuildsTheWidgetThatOpensTheSplashAndEnablingIsStored() {
        val id = host.createWidget(HomeWidgetProvider::class.java, R.layout.wfwr_dllpr)
        // Creating the widget runs the provider, which stores the flag; onDisabled clears it again
        // below.
        assertTrue(SpUtils.getBoolean("isCreateAppWidget"))
        // The click handler exists only on the views the provider pushed.
        host.getViewFor(id).performClick()
        assertEquals(SplashActivityZs::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        host.getAppWidgetProviderFor(id).onDisabled(app)
        assertFalse(SpUtils.getBoolean("isCreateAppWidget"))
    }

    @Test
    fun pinningIsAskedOnlyWhenAllowedAndItsSuccessIsHeard() {
        host.setRequestPinAppWidgetSupported(true)
        // The first three calls are each refused for the reason given in their own comment, so no
        // receiver is registered. Only the fourth call, with an event present, the flag false and
        // pinning supported, registers one.
        createAppWidget(app) // switch off
        BasisTask.taskEvents += 5
        SpUtils["isCreateAppWidget"] = true
        createAppWidget(app) // already created
        SpUtils["isCreateAppWidget"] = false
        host.setRequestPinAppWidgetSupported(false)
        createAppWidget(app) // pinning unsupported
        assertNull(createWpReceiver)
        host.setRequestPinAppWidgetSupported(true)
        createAppWidget(app)
        assertNotNull(createWpReceiver)
        // Idling delivers the success, which shows one toast and unregisters the receiver, leaving
        // createWpReceiver null again.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("小组件添加成功", ShadowToast.getTextOfLatestToast())
        assertNull(createWpReceiver)
        app.sendBroadcast(Intent(ACTION_CREATE_WG_ONE)) // no longer listened to
        shadowOf(Looper.getMainLooper()).idle()
        // The count stays at one toast because no receiver is left to hear the broadcast.
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun theHomeFillsTheMemoryWidgetOnceOneExists() {
        val id = host.createWidget(HomeWidgetProvider::class.java, R.layout.wfwr_dllpr)
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        val widget = host.getViewFor(id)
        assertEquals(getTotalRam(), widget.findViewById<TextView>(R.id.tv_total_ram).text.toString())
        assertTrue(widget.findViewById<TextView>(R.id.tv_total_storage).text.endsWith("GB"))
        val bars = listOf(R.id.pb_ram, R.id.pb_storage).map { widget.findViewById<ProgressBar>(it).progress }
        // Both bars must lie in 0..100 and at least one must be above zero, so an empty widget
        // fails. The list itself is the failure message.
        assertTrue(bars.toString(), bars.all { it in 0..100 } && bars.any { it > 0 })
    }
}
