/*
 * Checks the permission settings screen against Robolectric's shadows of the system services, so
 * each row shows the state the platform reports rather than a stored one. checkRow() runs one
 * permission row through its whole cycle: off label, tap, the system intent it starts, the grant,
 * then the on label with the row disabled. The other tests cover the maker-dependent rows, login
 * and logout, the push switch, the agreement pages and version check served by the local server
 * from StubServer, and the two-dialog account deletion with its 3 s delay.
 */
package com.weather.home.activity

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.ComponentName
import android.graphics.drawable.GradientDrawable
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import com.common.utils.AppInfo
import com.common.utils.CityRepository
import com.common.utils.SpUtils
import com.entity.bean.CityInfo
import com.mirezo.ext.PrivacyAgreement
import com.push.config.PushSetting
import com.ralmevio.ui.AgreementActivity
import com.ralmevio.ui.WebHelper
import com.weather.home.login.LoginActivity
import com.zj.weather.yaoguang.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import server.StubServer
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionSettingsTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun settings() = Robolectric.buildActivity(PermissionSettingsActivity::class.java).setup()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Runs the main looper until [done] holds, at most 5 s. */
    private fun waitFor(done: () -> Boolean) {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** Taps [row]: it opens [action] (for a result under [code], or none); [grant] turns the state on. */
    private fun checkRow(screen: ActivityController<PermissionSettingsActivity>, row: Int, label: Int, off: String, on: String,
                         action: String, code: Int?, grant: () -> Unit) {
        val activity = screen.get()
        assertEquals(off, activity.text(label))
        assertTrue(activity.findViewById<View>(row).isEnabled)
        activity.findViewById<View>(row).performClick()
        // Rows with a request code open their page for a result; the overlay row starts it without
        // one.
        val intent = if (code == null) shadowOf(activity).nextStartedActivity
        else shadowOf(activity).nextStartedActivityForResult.also { assertEquals(code, it.requestCode) }.intent
        assertEquals(action, intent.action)
        grant()
        // For the row without a code, pausing and resuming the screen brings in the new state; the
        // other rows get it from the returned RESULT_OK.
        if (code == null) screen.pause().resume() else shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null)
        assertEquals(on, activity.text(label))
        // A fixed row shows its label selected and can no longer be tapped.
        assertTrue(activity.findViewById<TextView>(label).isSelected)
        assertFalse(activity.findViewById<View>(row).isEnabled)
    }

    @Test
    fun eachPermissionRowShowsTheRealStateAndOpensItsSystemPage() {
        val pm = shadowOf(app.packageManager)
        // The usage-stats op is set to ignored and notifications are switched off first, so both
        // rows start in their off state.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val s = settings()
        checkRow(s, R.id.cbwe_pskdfks_mohn, R.id.evl_hejn_mqcr_mmmnw, "去修复", "已修复", "android.settings.APP_NOTIFICATION_SETTINGS", 1) {
            shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(true)
        }
        // The hint opens over the notification settings half a second later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The guide is read after the notification row's own launch was taken inside checkRow, so
        // it is the next launch in the queue.
        assertEquals(GuideActivity::class.java.name, shadowOf(s.get()).nextStartedActivity.component!!.className)
        checkRow(s, R.id.idlmf_vmxy_yistv, R.id.ugxyy_xsmamiz_dsyqfxa, "去修复", "已修复", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, null) {
            ShadowSettings.setCanDrawOverlays(true)
        }
        checkRow(s, R.id.fqqi_jxyhge_ikde_bsrwlc, R.id.lky_sksz_ktisuv, "去开启", "已开启", Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, 2) {
            shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        }
        checkRow(s, R.id.rwjs_eyusza_amdki, R.id.tbv_bzyk_ysach_nuychsy, "去开启", "已开启", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 3) {
            // a boot start let through to the app's own receiver
            shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_BOOT_COMPLETED)
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Usage access needs both a settings screen for it and the granted app-op.
        checkRow(s, R.id.yhmwi_nowfo_uwii, R.id.dhgfa_deey_bigjz, "去开启", "已开启", Settings.ACTION_USAGE_ACCESS_SETTINGS, 4) {
            // The settings screen is registered with a DEFAULT-category filter for the
            // usage-access action, so that an intent for it resolves.
            val screen = ComponentName("com.android.settings", "com.android.settings.UsageAccess")
            pm.addActivityIfNotPresent(screen)
            pm.addIntentFilterForActivity(screen, IntentFilter(Settings.ACTION_USAGE_ACCESS_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) })
            shadowOf(app.getSystemService(AppOpsManager::class.java))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        }
    }

    @Test
    fun onlyXiaomiAndVivoShowTheLockScreenAndBackgroundRows() {
        // Each maker is paired with the row count the header should show. For the two makers with
        // 6, the lock-screen and background rows are visible; for the others they are gone. The
        // maker's name is the assertion message.
        for ((maker, count) in listOf("Xiaomi" to "6", "vivo" to "6", "OPPO" to "4", "samsung" to "4")) {
            ShadowBuild.setManufacturer(maker)
            val s = settings().get()
            assertEquals(maker, count, s.text(R.id.faog_kidvkb_bbrorpl))
            val shown = if (count == "6") View.VISIBLE else View.GONE
            assertEquals(maker, shown, s.findViewById<View>(R.id.uixjx_knvh_veiibm).visibility)
            assertEquals(maker, shown, s.findViewById<View>(R.id.nwopn_jfpc_rhklg_wyca).visibility)
        }
    }

    @Test
    fun loggingInShowsTheMaskedNumberAndLoggingOutClearsTheLogin() {
        val s = settings().get()
        assertEquals("点击登录", s.text(R.id.crq_bedkael_phatts))
        s.findViewById<View>(R.id.crq_bedkael_phatts).performClick()
        val request = shadowOf(s).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, request.intent.component!!.className)
        // The login is opened for a result under code 100, which is how its answer returns to this
        // screen.
        assertEquals(100, request.requestCode)

        val login = Robolectric.buildActivity(LoginActivity::class.java, request.intent).setup().get()
        val phone = login.findViewById<EditText>(R.id.login_phone)
        // 12345678901 is refused as a phone number and 13812345678 is accepted. Submitting after
        // sending a code but before typing one asks for the code; 2468 is then accepted and the
        // login closes with result code 200.
        phone.setText("12345678901")
        login.findViewById<View>(R.id.login_submit).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        phone.setText("13812345678")
        login.findViewById<View>(R.id.login_send_code).performClick()
        login.findViewById<View>(R.id.login_submit).performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        login.findViewById<EditText>(R.id.login_code).setText("2468")
        login.findViewById<View>(R.id.login_submit).performClick()
        assertTrue(login.isFinishing)
        assertEquals(200, shadowOf(login).resultCode)

        shadowOf(s).receiveResult(request.intent, 200, null)
        // Delivering code 200 shows the number with its middle four digits hidden: 138, then ****,
        // then 5678.
        assertEquals("138****5678", s.text(R.id.crq_bedkael_phatts))
        assertEquals("退出登录", s.text(R.id.tyo_bvglgeo_hzand))
        val logout = s.findViewById<TextView>(R.id.tyo_bvglgeo_hzand)
        // The logout button's text colour must differ from its background fill colour.
        assertNotEquals(logout.currentTextColor, (logout.background as GradientDrawable).color!!.defaultColor)
        s.findViewById<View>(R.id.tyo_bvglgeo_hzand).performClick()
        assertFalse(SpUtils.getBoolean("is_login"))
        // The concatenation is empty only when both stored strings are empty.
        assertEquals("", SpUtils.getString("login_token") + SpUtils.getString("login_phone"))
        assertEquals("点击登录", s.text(R.id.crq_bedkael_phatts))
        assertEquals("登录", s.text(R.id.tyo_bvglgeo_hzand))

        // Logged out, the button opens the login too (on a new screen: a view takes one tap per 2 s).
        val again = settings().get()
        again.findViewById<View>(R.id.tyo_bvglgeo_hzand).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(again).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun thePushSwitchFlipsAndIsStored() {
        val switch = settings().get().findViewById<ImageButton>(R.id.spe_fmbxkf_ehqbnld_rnhkua)
        // Push starts on. After the tap, the stored setting is off, and a new screen also reads it
        // as off.
        assertTrue(switch.isSelected)
        switch.performClick()
        assertFalse(switch.isSelected)
        assertFalse(PushSetting.getInstance().getPush())
        assertFalse(settings().get().findViewById<View>(R.id.spe_fmbxkf_ehqbnld_rnhkua).isSelected)
    }

    @Test
    fun aboutAgreementsAndListsOpenTheBackendsPages() {
        StubServer.start()
        val s = settings().get()
        s.findViewById<View>(R.id.rvgrb_hetssxt_izdeot_upqeqfk).performClick()
        val about = ShadowDialog.getLatestDialog()
        // The about dialog's message is the app name, " V ", then the installed version name.
        assertEquals(s.getString(R.string.app_name) + " V " + AppInfo.getAppVersionName(),
            about.findViewById<TextView>(android.R.id.message).text.toString())

        fun loaded(intent: Intent): String? {
            val page = Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
            val web = shadowOf(page.findViewById<WebView>(R.id.wja_idkpyfz_mprus_rtxyc))
            // Waits because the page URL comes from the server before the WebView loads it.
            waitFor { web.lastLoadedUrl != null }
            return web.lastLoadedUrl
        }
        val rows = listOf(R.id.mpdn_rkrbvj_dxxkg_tiweju to "privacy", R.id.zvi_dqqxkbs_tauw to "user",
            R.id.zhrwa_ecyz_ogljcsy_mzjszzl to "sdk", R.id.kqtgu_siepc_tmjzmnp_hcdlmyl to "detailed")
        for ((row, page) in rows) {
            s.findViewById<View>(row).performClick()
            assertEquals("http://127.0.0.1:8089/agreement/$page.html", loaded(shadowOf(s).nextStartedActivity))
        }
        assertTrue(URL("http://127.0.0.1:8089/agreement/user.html").readText().contains("用户协议"))
        // A kind the backend lists no page for shows the error page.
        WebHelper.showWeb(s, "children_agreement", "儿童协议", 0)
        // A kind the server does not list leads to this fixed error address.
        assertEquals("https://error/", loaded(shadowOf(s).nextStartedActivity))
    }

    @Test
    fun theVersionCheckOffersOnlyANewerVersion() {
        StubServer.start()
        // The version name is changed on the package info the app reads. The server's answer leads
        // to an update dialog for 1.1.9 naming 1.2.0, and to the up-to-date toast once 1.2.0 is
        // installed.
        val installed = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        installed.versionName = "1.1.9"
        settings().get().findViewById<View>(R.id.tde_dqroova_isppean).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertEquals("发现新版本 V 1.2.0", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.version_name).text)

        installed.versionName = "1.2.0"
        settings().get().findViewById<View>(R.id.tde_dqroova_isppean).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deletingTheAccountTakesTwoStepsThenClearsEverythingAfterThreeSeconds() {
        PrivacyAgreement.saveAgreement(true)
        // Agreement, a permission value and a saved city are all set up first, so the clearing at
        // the end can be seen on each of them.
        SpUtils.setLong("permission", 7)
        CityRepository.insertCity(CityInfo("北京市", "110100"))
        val s = settings().get()
        // step() checks the latest dialog's title and presses its thrhd_vhejq_gbtd button, which
        // moves on to the next dialog.
        fun step(title: String) = ShadowDialog.getLatestDialog().also {
            assertEquals(title, it.findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text.toString())
        }.findViewById<View>(R.id.thrhd_vhejq_gbtd).performClick()

        // The delete-data row leads to the same final confirmation.
        s.findViewById<View>(R.id.fmhe_byxn_tnybblf).performClick()
        step("删除个人信息")
        assertEquals("确认注销", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text.toString())
        // This presses the dialog's other button; the full run then starts again from the account
        // row.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.yvl_mnqk_mwhlytu).performClick()

        s.findViewById<View>(R.id.qyvcw_gmjjsg_gkuj_kauuzpw).performClick()
        step("注销提示")
        step("确认注销")
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // At 2.9 s after the last confirmation nothing has been cleared. 100 ms more reaches the 3
        // s mark, when the agreement, the permission value and the cities are gone and the screen
        // is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(PrivacyAgreement.isAgree())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertFalse(PrivacyAgreement.isAgree())
        assertEquals(0L, SpUtils.getLong("permission"))
        assertTrue(CityRepository.selectCitys.isEmpty())
        assertTrue(s.isFinishing)
    }
}
