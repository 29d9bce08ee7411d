/*
 * Covers how the app starts: the splash screen's privacy agreement and where it leads,
 * HomeActivity's tab bar, and its two-press exit. The splash reads the agreement through
 * PrivacyAgreement and the saved cities through CityRepository, so what it opens depends on both
 * stores before it is built. Each launch is checked as the next activity Robolectric recorded for
 * that screen.
 */
package com.weather.home

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.brarorel.rwjggscs.cloud.CloudFragment
import com.brarorel.rwjggscs.ui.SolarTermFragment
import com.common.utils.CityRepository
import com.entity.bean.CityInfo
import com.mirezo.ext.PrivacyAgreement
import com.weather.home.activity2.AirQualityFragment
import com.weather.home.city.CitySelectActivity
import com.zj.weather.yaoguang.R
import com.zj.weather.yaoguang.ui.splash.SplashActivityZs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class StartTest {

    private fun launcher() = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()

    @Test
    fun refusingTheAgreementLeaves() {
        val splash = launcher()
        splash.findViewById<View>(R.id.tv_privacy_disagree).performClick()
        assertTrue(splash.isFinishing)
        // Refusing finishes the splash without starting anything, and no agreement is stored.
        assertNull(shadowOf(splash).nextStartedActivity)
        assertFalse(PrivacyAgreement.isAgree())
    }

    @Test
    fun agreeingWithNoSavedCityOpensCitySelection() {
        val splash = launcher()
        splash.findViewById<View>(R.id.tv_privacy_agree).performClick()
        assertTrue(PrivacyAgreement.isAgree())
        // With the agreement given but no city saved, the next screen is city selection.
        assertEquals(CitySelectActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun anAgreedStartWithASavedCityOpensHome() {
        PrivacyAgreement.saveAgreement(true)
        // Both values are stored before launch, so the splash goes to home without any tap.
        CityRepository.insertCity(CityInfo("北京市", "110100"))
        val splash = launcher()
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachTabShowsItsFragmentAndReTappingTheSelectedOneDoesNothing() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        // The list's order is the order of the taps. Each step needs exactly one visible fragment,
        // or single() throws.
        val tabs: List<Pair<Int, KClass<out Fragment>>> = listOf(
            R.id.tab_my to CloudFragment::class,
            R.id.tab_msg to SolarTermFragment::class,
            R.id.tab_my2 to com.galvitec.converter.HomeFragment::class,
            R.id.tab_my3 to com.brarorel.rwjggscs.weather.HomeFragment::class,
            R.id.tab_home to AirQualityFragment::class,
        )
        for ((tab, fragment) in tabs) {
            home.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val shown = home.supportFragmentManager.fragments.single { it.isVisible }
            assertEquals(fragment, shown::class)
            assertTrue(home.findViewById<View>(tab).isSelected)
            // A second tap on the selected tab must keep the same fragment instance rather than
            // replace it.
            home.findViewById<View>(tab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertSame(shown, home.supportFragmentManager.fragments.single { it.isVisible })
        }
        // Recreated (turned), the screen starts again on its first tab, with one fragment shown.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreate, the fragment shown is tab_home's.
        assertEquals(AirQualityFragment::class, controller.get().supportFragmentManager.fragments.single { it.isVisible }::class)
    }

    @Test
    fun backExitsOnlyOnASecondPress() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The first press only shows a warning toast and keeps the screen; the second press
        // finishes it.
        home.onBackPressed()
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }
}
