/*
 * Covers the weather tab of HomeActivity, whose ViewPager holds one WeatherHomeFragment per city
 * saved in CityRepository. The first test seeds two cities, checks titles and temperatures from
 * StubServer, moves between pages through EventBus LocationEvents, then opens and leaves city
 * management. The second fakes a GPS fix and a geocoder reply, so the located city is put ahead of
 * the saved one. The third checks that a city the stub lacks fails. It also checks that
 * WeatherViewModel gives an Exception for a mismatched province and city, but resolves a city with
 * an empty province.
 */
package com.brarorel.rwjggscs.weather

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.common.utils.CityRepository
import com.common.utils.LocationObservable
import com.entity.bean.CityInfo
import com.entity.bean.LocationEvent
import com.entity.bean.response.WeatherResponse
import com.viewmodel.weather.WeatherViewModel
import com.weather.home.HomeActivity
import com.weather.home.city.CityManageActivity
import com.zj.weather.yaoguang.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.StubServer
import java.util.Locale
import testing.waitFor

@RunWith(RobolectricTestRunner::class)
class WeatherTabTest {

    /** The location singleton outlives the test's screens. */
    @After
    fun forgetObservers() = LocationObservable.getInstance().deleteObservers()


    /**
     * A district, when set, is what the tab title shows; without one the title falls back to the
     * city name.
     */
    private fun city(province: String, city: String, code: String, district: String? = null) =
        CityInfo(city, code).apply { this.province = province; this.district = district }

    /**
     * Idling after the tab click commits the fragment; single() fails unless exactly one
     * HomeFragment is present.
     */
    private fun openTab(): Pair<HomeActivity, HomeFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.tab_my3).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return home to home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
    }

    private fun HomeFragment.title() = requireView().findViewById<TextView>(R.id.sjnaw_rjpq_iurvsfh_qpqsqvu).text.toString()
    private fun HomeFragment.pager() = requireView().findViewById<ViewPager>(R.id.rkq_dpmxcfx_zadrl)
    private fun HomeFragment.indicator() = requireView().findViewById<View>(R.id.jxhwe_ieky_tihkd).visibility
    /**
     * Gathers every page's temperature into a set, so the check does not depend on page order.
     */
    private fun HomeFragment.temperatures() = childFragmentManager.fragments.filterIsInstance<WeatherHomeFragment>()
        .map { it.requireView().findViewById<TextView>(R.id.tv_weather_temperature).text.toString() }.toSet()

    @Test
    fun pagesFollowTheSavedCitiesEventsAndTheLocation() {
        StubServer.start()
        CityRepository.insertCity(city("北京市", "北京市", "110108", "海淀区"))
        CityRepository.insertCity(city("上海市", "上海市", "310100"))
        val (home, tab) = openTab()
        assertEquals("海淀区", tab.title())
        assertEquals(View.VISIBLE, tab.indicator())
        // Each page loads its weather from StubServer asynchronously, so the test waits for both
        // values.
        waitFor { tab.temperatures() == setOf("25°", "28°") }

        val shanghai = CityRepository.selectCitys[1]
        // A "city_select" event carrying a city's id moves the pager to that city's page, here
        // index 1, and the title follows it.
        EventBus.getDefault().post(LocationEvent(shanghai.cityId, "city_select"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, tab.pager().currentItem)
        assertEquals("上海市", tab.title())
        // "city_select_change" with id -1 brings the pager back to the first page.
        EventBus.getDefault().post(LocationEvent(-1, "city_select_change"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, tab.pager().currentItem)
        assertEquals("海淀区", tab.title())

        home.findViewById<View>(R.id.tab_my2).performClick()
        // The tab's button opens CityManageActivity, and the first saved city is still marked
        // selected afterwards.
        tab.requireView().findViewById<View>(R.id.cxhed_vhcxp_psmsx_nbwnfu).performClick()
        assertEquals(CityManageActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(CityRepository.selectCitys[0].isSelect)

        // No city left: city management's back leaves an empty title.
        CityRepository.setCitys(emptyList())
        Robolectric.buildActivity(CityManageActivity::class.java).setup().get().onBackPressed()
        // idleFor moves the main looper clock 150 ms ahead, so work the back press posted with a
        // delay also runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150))
        assertEquals("", tab.title())
    }

    @Test
    fun aLocationFixBecomesTheFirstCity() {
        val app = RuntimeEnvironment.getApplication()
        // Grants both location permissions and enables GPS so the simulated fix at these
        // coordinates can be delivered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.57; longitude = 104.06 })
        val address = Address(Locale.CHINA).apply { adminArea = "四川省"; locality = "成都市"; subLocality = "武侯区" }
        // The shadow geocoder answers any reverse lookup with this one address, whose district
        // becomes the title.
        shadowOf(LocationObservable.getInstance().geocoder).setFromLocation(listOf(address))
        CityRepository.insertCity(city("北京市", "北京市", "110100"))
        val (_, tab) = openTab()
        waitFor { tab.title() == "武侯区" }
        val first = CityRepository.selectCitys[0]
        assertTrue(first.isLocation)
        // The located city is inserted at index 0, ahead of the saved entry, and flagged
        // isLocation.
        assertEquals(listOf("成都市", "北京市"), CityRepository.selectCitys.map { it.city })
        assertEquals(View.VISIBLE, tab.indicator())
        assertEquals(0, tab.pager().currentItem)
    }

    @Test
    fun theServerRefusesAPlaceItDoesNotHold() {
        StubServer.start()
        CityRepository.insertCity(city("黑龙江省", "哈尔滨市", "230100"))
        val (_, tab) = openTab()
        val page = tab.childFragmentManager.fragments.filterIsInstance<WeatherHomeFragment>().single()
        val condition = page.requireView().findViewById<TextView>(R.id.tv_weather_condition)
        // The stub holds no weather for this city, so the page shows the city_weather_failed text
        // instead of a condition.
        waitFor { condition.text == page.getString(R.string.city_weather_failed) }

        // The view model is used on its own, outside any screen, to check how province, city and
        // area are resolved.
        val model = WeatherViewModel()
        model.getWeatherInfo(emptyMap(), mapOf("province" to "江苏省", "city" to "广州市", "area" to ""))
        waitFor { model.weather.value != null }
        assertTrue(model.weather.value is Exception)
        // With an empty province, a known city and area are accepted.
        model.getWeatherInfo(emptyMap(), mapOf("province" to "", "city" to "广州市", "area" to "荔湾区"))
        waitFor { model.weather.value is WeatherResponse }
        val guangzhou = model.weather.value as WeatherResponse
        assertEquals("32", guangzhou.temperature)
        // The city's own air data of data/air.json is merged in.
        assertEquals("moji", guangzhou.weatherProvider)
        assertEquals("42", guangzhou.mojiData?.aqi?.value)
    }
}
