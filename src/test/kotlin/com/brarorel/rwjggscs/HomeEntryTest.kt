/*
 * Robolectric tests of how HomeActivity is entered. The first test rebuilds the clear-app shortcut
 * intent from the app's XML and checks where Home sends the user with and without a saved
 * agreement. The second turns the ad switches on and counts interstitials before and after the tip
 * dialog is confirmed.
 */
package com.brarorel.rwjggscs

import android.content.Intent
import android.os.Looper
import android.view.View
import com.androidx.basis.BasisTask
import com.eltaza.iksjehss.TipDialog
import com.mirezo.ext.PrivacyAgreement
import com.weather.home.HomeActivity
import com.weather.home.welcome.WelcomeActivity
import com.zj.weather.yaoguang.R
import com.zj.weather.yaoguang.ui.splash.SplashActivityZs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.xmlpull.v1.XmlPullParser
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeEntryTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun switchesOff() {
        // The BasisTask switches and event list are shared statics. Resetting them after each test
        // keeps one test's ad settings out of the next.
        BasisTask.totalSwitch = false
        BasisTask.insideSwitch = false
        BasisTask.taskEvents.clear()
    }

    /** The intent of the launcher's clear-app shortcut, as the app's res/xml/shortcuts.xml declares it. */
    private fun clearShortcut(): Intent {
        val xml = app.resources.getXml(R.xml.shortcuts)
        val intent = Intent()
        // Each intent tag sets the action and target class, and each extra tag adds a string
        // extra, all on one Intent. Attributes are read from the android namespace.
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType != XmlPullParser.START_TAG) continue
            fun attr(name: String) = xml.getAttributeValue("http://schemas.android.com/apk/res/android", name)
            when (xml.name) {
                "intent" -> intent.setAction(attr("action")).setClassName(attr("targetPackage"), attr("targetClass"))
                "extra" -> intent.putExtra(attr("name"), attr("value"))
            }
        }
        return intent
    }

    @Test
    fun theClearEntryRestartsTheSplashWithoutAgreementAndOpensWelcomeWithIt() {
        val entry = clearShortcut()
        assertEquals(HomeActivity::class.java.name, entry.component!!.className)
        // The test relies on no agreement being saved when it starts.
        var home = Robolectric.buildActivity(HomeActivity::class.java, entry).setup().get()
        val splash = shadowOf(home).nextStartedActivity
        assertEquals(SplashActivityZs::class.java.name, splash.component!!.className)
        // The flags must be exactly these two, so the splash replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, splash.flags)
        assertTrue(home.isFinishing)
        // Once the agreement is saved, the same entry intent builds a new Home that opens
        // WelcomeActivity and stays open.
        PrivacyAgreement.saveAgreement(true)
        home = Robolectric.buildActivity(HomeActivity::class.java, entry).setup().get()
        assertEquals(WelcomeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertFalse(home.isFinishing)
    }

    @Test
    fun withAdsOnTheResumeShowsOneInterstitialThenTheTipWhoseDismissalAllowsOneRepeat() {
        BasisTask.totalSwitch = true
        BasisTask.insideSwitch = true
        BasisTask.taskEvents += 5
        // Counts the log lines tagged LuckWork that contain BasisTask.BASIS_ONE. The test uses
        // this count as the number of interstitials shown.
        val interstitials = { ShadowLog.getLogsForTag("LuckWork").count { it.msg.contains(BasisTask.BASIS_ONE) } }
        val looper = shadowOf(Looper.getMainLooper())
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // 1.6 s of virtual time on the main looper lets the work delayed after resume run.
        looper.idleFor(Duration.ofMillis(1600))
        assertEquals(1, interstitials())
        val tip = ShadowDialog.getLatestDialog() as TipDialog
        assertTrue(tip.isShowing)
        controller.pause().resume() // the flow is still open: nothing more
        looper.idleFor(Duration.ofMillis(1600))
        assertEquals(1, interstitials())
        // Confirming the tip allows one more interstitial, which has run 100 ms later.
        tip.findViewById<View>(R.id.tv_tip_confirm).performClick()
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(2, interstitials())
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is TipDialog }) // the repeat opens no second tip
        controller.pause().resume()
        looper.idleFor(Duration.ofMillis(1600))
        // After that repeat, another resume adds nothing, so the repeat happens only once.
        assertEquals(2, interstitials())
    }
}
