/*
 * Unit checks run under Robolectric for helpers in com.common.utils: click throttling, number and
 * version parsing, permission groups, air quality and wind bands, theme fallbacks and network type
 * detection. The click test swaps RxJava's computation scheduler for a TestScheduler, so virtual
 * time decides the throttle window. @After resets the hooks so later tests get the real schedulers
 * back.
 */
package com.common.utils

import android.Manifest
import android.app.Application
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.zj.weather.yaoguang.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class UtilsTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun resetRx() = RxJavaHooks.reset()

    @Test
    fun doubleClickPassesOnlyTheFirstClickOfEachWindow() {
        val time = TestScheduler()
        // Once this hook is set, the throttle window follows the TestScheduler's virtual clock
        // rather than real time.
        RxJavaHooks.setOnComputationScheduler { time }
        val view = View(app)
        var clicks = 0
        ClickUtils.doubleClick(view, object : ClickUtils.OnEvent {
            override fun onEventClick() { clicks++ }
        })
        view.performClick()
        view.performClick()
        assertEquals(1, clicks)
        // Two virtual seconds close the window, so the next click passes again.
        time.advanceTimeBy(2, TimeUnit.SECONDS)
        view.performClick()
        assertEquals(2, clicks)
    }

    @Test
    fun isNumberTakesIntegersAndDottedDecimalsOnly() {
        assertTrue(NumberUtils.isNumber("12"))
        assertTrue(NumberUtils.isNumber("-3.5"))
        // Exponent notation is rejected even though it is a valid floating-point literal.
        assertFalse(NumberUtils.isNumber("1e5"))
        assertFalse(NumberUtils.isNumber("abc"))
    }

    @Test
    fun permissionCheckerNeedsEveryPermissionOfItsType() {
        // Grants build up on the shared application. Camera and write storage satisfy type 1 but
        // not type 2, which passes once read storage is added; type 3 still fails with all three.
        assertFalse(PermissionChecker(app, 1).checkPermission())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertTrue(PermissionChecker(app, 1).checkPermission())
        assertFalse(PermissionChecker(app, 2).checkPermission())
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        assertTrue(PermissionChecker(app, 2).checkPermission())
        assertFalse(PermissionChecker(app, 3).checkPermission())
    }

    @Test
    fun hasUpdateComparesSegmentsNumerically() {
        // Segments compare as numbers, so 10 beats 2 and 9. An extra nonzero segment makes a
        // version newer, equal versions are no update, and a null current version gives false.
        assertTrue(VersionUtils.hasUpdate("1.2.10", "1.3"))
        assertTrue(VersionUtils.hasUpdate("1.9", "1.10"))
        assertFalse(VersionUtils.hasUpdate("1.3.0", "1.2.9"))
        assertFalse(VersionUtils.hasUpdate("1.2", "1.2"))
        assertTrue(VersionUtils.hasUpdate("1.2", "1.2.1"))
        assertFalse(VersionUtils.hasUpdate(null, "1.0"))
    }

    @Test
    fun weatherLevelsFollowTheirBands() {
        // An unknown level string or an empty one falls back to a default color or background.
        assertEquals(Color.parseColor("#11D593"), getAqiIndexColor("优"))
        assertEquals(Color.parseColor("#AF2F58"), getAqiIndexColor("未知"))
        assertEquals(R.mipmap.unhi_coapfb, getAqiIndexBg("良"))
        assertEquals(R.mipmap.brkit_rtkpge, getAqiIndexBg(""))
        // 50 and 51 map to different backgrounds, as do 300 and 301, so each band includes its
        // upper value.
        assertEquals(R.drawable.buiapyg_wagugw_eugi, getAqi15IndexBg("50"))
        assertEquals(R.drawable.uaulind_oltsnze_vihbgvf, getAqi15IndexBg("51"))
        assertEquals(R.drawable.hjjjhp_odjyx_qspc, getAqi15IndexBg("300"))
        assertEquals(R.drawable.hdoalf_cxcvb_exfzwl, getAqi15IndexBg("301"))
        // 117 is still level 11 and 118 is level 12, so 118 is the lowest speed at the top level.
        assertEquals(0, getWindLevel(0))
        assertEquals(5, getWindLevel(30))
        assertEquals(11, getWindLevel(117))
        assertEquals(12, getWindLevel(118))
    }

    @Test
    fun themeAttrsFallBackWhenTheThemeLacksThem() {
        // Each getter returns its fallback resource when the theme does not define the attribute.
        assertEquals(app.resources.getColor(R.color.nfp_eretaxw_ravff), ThemeAttrs.getTextColor(app))
        assertEquals(R.mipmap.hjht_zqnncd, ThemeAttrs.getButtonBg(app))
        assertEquals(R.mipmap.vkclpc_fhrpfn_tnsk, ThemeAttrs.getAccountIcon(app))
    }

    @Test
    fun internetCountsOnlyWifiCellularAndEthernet() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Robolectric provides a default active network, whose capabilities the test replaces.
        val network = cm.activeNetwork!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(network, caps)
        assertTrue(isInternetAvailable())
        val bluetooth = ShadowNetworkCapabilities.newInstance()
        shadowOf(bluetooth).addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH)
        // Bluetooth transport alone does not count as internet, even on an active network.
        shadowOf(cm).setNetworkCapabilities(network, bluetooth)
        assertFalse(isInternetAvailable())
        // With the default network inactive and no active network info, the check gives false.
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)
        assertFalse(isInternetAvailable())
    }
}
