/*
 * Robolectric tests for CitySelectActivity cover three ways to add a city: name search, the
 * hot-city grid, and the province, city and district picker. They also cover relocation through
 * the LocationObservable singleton, with the states of its dialog. A successful pick saves the
 * city, posts city_select to the shared Events collector, starts HomeActivity and finishes. The
 * pickers throttle taps in real time, so tap() sleeps before clicking. After each test, observers
 * are removed from the singleton, because it outlives the activities.
 */
package com.weather.home.city

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.CityRepository
import com.common.utils.LocationObservable
import com.eltaza.iksjehss.GpsSettingDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.entity.bean.AreaEntity
import com.entity.bean.CityInfo
import com.entity.bean.LocationEvent
import com.weather.home.HomeActivity
import com.weather.home.city.dialog.LocationDialog
import com.zj.weather.yaoguang.R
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CitySelectTest {

    private val events = Events()
    /**
     * These are getters, so the application and the looper shadow are looked up on every access.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @After
    fun close() {
        events.close()
        LocationObservable.getInstance().deleteObservers()
    }

    private fun open() = Robolectric.buildActivity(CitySelectActivity::class.java).setup().get()

    /**
     * Rows hold either AreaEntity, read by name, or CityInfo, read by city. Any other type throws.
     */
    private fun RecyclerView.texts() = (adapter as BaseQuickAdapter<*, *>).data.map { (it as? AreaEntity)?.name ?: (it as CityInfo).city }
    /**
     * The list scrolls to the row first so a holder is bound for it, then idles so the lookup can
     * find it.
     */
    private fun RecyclerView.row(text: String): View {
        scrollToPosition(texts().indexOf(text))
        looper.idle()
        return findViewHolderForAdapterPosition(texts().indexOf(text))!!.itemView
    }

    /** The pickers take one tap per [pause] ms of real time. */
    private fun RecyclerView.tap(text: String, pause: Long = 0) {
        Thread.sleep(pause)
        row(text).performClick()
        looper.idleFor(Duration.ofMillis(150))
    }
    /**
     * Idling commits pending fragment transactions. single() fails the test if zero or several
     * fragments of that type exist.
     */
    private inline fun <reified F : Fragment> CitySelectActivity.page(): F {
        looper.idle()
        return supportFragmentManager.fragments.filterIsInstance<F>().single()
    }
    private fun Fragment.list() = requireView().findViewById<RecyclerView>(R.id.rv_city)
    private fun CitySelectActivity.label() = findViewById<TextView>(R.id.ttb_hsyb_cvkchb_dktyix).text.toString()
    private fun CitySelectActivity.locationDialog() = page<LocationDialog>().requireView()
        .findViewById<TextView>(R.id.tv_location_state).text.toString()
    private fun assertOpenedHome(screen: CitySelectActivity) {
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(screen.isFinishing)
    }
    /**
     * Fills the list to the ten-city limit.
     */
    private fun saveTen() = repeat(10) { CityRepository.insertCity(CityInfo("城市$it", "9$it")) }

    @Test
    fun searchByName() {
        val controller = Robolectric.buildActivity(CitySelectActivity::class.java).setup()
        val screen = controller.get()
        val input = screen.findViewById<EditText>(R.id.zbc_ndblt_jmsiiy)
        val results = screen.findViewById<RecyclerView>(R.id.xna_mhkf_oyxob)
        // "市" alone is too vague and gets a toast asking for a specific name.
        input.setText("市")
        assertEquals("请输入具体城市名称", ShadowToast.getTextOfLatestToast())
        input.setText("海淀")
        // Results appear while typing, and clearing the input hides them.
        assertEquals(View.VISIBLE, results.visibility)
        looper.idle()
        val row = results.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("海淀区，北京市", row.findViewById<TextView>(R.id.tv_search_name).text.toString())
        input.setText("")
        assertEquals(View.GONE, results.visibility)
        input.setText("海淀")
        looper.idle()
        results.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // closed at once: the home screen still gets the pick, and the location singleton lets go
        controller.pause().stop().destroy()
        assertEquals(0, LocationObservable.getInstance().countObservers())
        looper.idleFor(Duration.ofMillis(150))
        val saved = CityRepository.selectCitys.single()
        // "海淀" resolves to 北京市, 北京市, 海淀区.
        assertEquals(listOf("北京市", "北京市", "海淀区"), listOf(saved.province, saved.city, saved.district))
        assertEquals(listOf(LocationEvent(saved.cityId, "city_select")), events.got)
        assertOpenedHome(screen)
    }

    @Test
    fun hotCitiesRefuseASavedCityAndAFullList() {
        CityRepository.insertCity(CityInfo("北京市", "110100"))
        val hot = open().page<HotCityPickerFragment>().list()
        // The grid has 12 cities, and a city already saved shows as selected.
        assertEquals(12, hot.adapter!!.itemCount)
        assertTrue(hot.row("北京市").isSelected)
        assertFalse(hot.row("上海市").isSelected)
        // Tapping a saved city only shows the "already exists" toast.
        hot.tap("北京市")
        assertEquals("当前城市已存在", ShadowToast.getTextOfLatestToast())
        // The pause waits out the picker's throttle window left by the previous tap.
        hot.tap("上海市", 2100)
        assertEquals(listOf("北京市", "上海市"), CityRepository.selectCitys.map { it.city })
        assertEquals(LocationEvent(CityRepository.selectCitys[1].cityId, "city_select"), events.got.single())

        // With ten saved cities, a new hot city is refused by toast and nothing is stored.
        CityRepository.setCitys(emptyList())
        saveTen()
        open().page<HotCityPickerFragment>().list().tap("广州市")
        assertEquals("最多只能添加10个城市", ShadowToast.getTextOfLatestToast())
        assertEquals(10, CityRepository.selectCitys.size)
    }

    @Test
    fun provinceThenCityThenDistrictWithBack() {
        val screen = open()
        screen.findViewById<View>(R.id.eiiu_wjudjpl_gqwsuo).performClick()
        val page = screen.page<LocationPickerFragment>()
        val list = page.list()
        val title = page.requireView().findViewById<TextView>(R.id.tv_area_title)
        // The top level lists 34 areas.
        assertEquals(34, list.adapter!!.itemCount)
        list.tap("广东省")
        // The title collects each choice followed by "、" until a city is picked.
        assertEquals("广东省、", title.text.toString())
        assertTrue("深圳市" in list.texts())
        list.tap("深圳市", 1100)
        assertEquals("广东省、深圳市", title.text.toString())
        assertTrue("南山区" in list.texts())
        // Back goes from the district list to the city list.
        page.requireView().findViewById<View>(R.id.iv_back).performClick()
        assertTrue("深圳市" in list.texts())
        list.tap("深圳市", 1100)
        list.tap("南山区", 1100)
        // Picking a district saves province, city and district together.
        val saved = CityRepository.selectCitys.single()
        assertEquals(listOf("广东省", "深圳市", "南山区"), listOf(saved.province, saved.city, saved.district))
        assertOpenedHome(screen)
    }

    /**
     * The network provider is turned off so GPS alone decides. The manager is returned so a test
     * can feed it a fix.
     */
    private fun location(gps: Boolean): LocationManager {
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps)
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        return manager
    }

    @Test
    fun relocateWithPermissionShowsTheDialogStates() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        val manager = location(true)
        val address = Address(Locale.CHINA).apply { adminArea = "广东省"; locality = "广州市"; subLocality = "天河区" }
        // The geocoder answers with 广东省, 广州市, 天河区, so any fix resolves to 天河区.
        shadowOf(LocationObservable.getInstance().geocoder).setFromLocation(listOf(address))
        val screen = open()
        screen.findViewById<View>(R.id.aenq_jxvzkae_tynub).performClick()
        // Right after the tap, the dialog shows the locating state.
        assertEquals(app.getString(R.string.city_locating), screen.locationDialog())
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 23.1; longitude = 113.3 })
        // Polls at most 60 × 50 ms and stops once the screen starts finishing.
        for (i in 0 until 60) if (!screen.isFinishing) { looper.idle(); Thread.sleep(50) }
        assertEquals(app.getString(R.string.city_locate_success) + "天河区", screen.locationDialog())
        assertEquals("天河区", screen.label())
        // The saved city is marked as the location city.
        assertTrue(CityRepository.selectCitys.single().isLocation)
        assertOpenedHome(screen)
    }

    @Test
    fun relocateWithNoFixEndsInTheFailure() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        val manager = location(true)
        val screen = open()
        screen.findViewById<View>(R.id.aenq_jxvzkae_tynub).performClick()
        // Just before FIX_TIMEOUT_MS the dialog still says locating. 100 ms later it shows
        // failure, and no location listener is left registered.
        looper.idleFor(Duration.ofMillis(LocationObservable.FIX_TIMEOUT_MS - 100))
        assertEquals(app.getString(R.string.city_locating), screen.locationDialog())
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(app.getString(R.string.city_locate_failed), screen.locationDialog())
        assertEquals("定位失败", screen.label())
        assertTrue(shadowOf(manager).locationUpdateListeners.isEmpty())
    }

    @Test
    fun relocateWithoutPermissionGpsOrNetworkSaysSo() {
        // With no permission and GPS off, GpsSettingDialog comes up, and cancelling it shows a
        // toast.
        location(false)
        val screen = open()
        screen.findViewById<View>(R.id.aenq_jxvzkae_tynub).performClick()
        screen.page<GpsSettingDialog>().requireView().findViewById<View>(R.id.tv_gps_cancel).performClick()
        assertEquals("您已取消自动定位，请手动选择城市", ShadowToast.getTextOfLatestToast())

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        Thread.sleep(2100) // the relocate button takes one tap per 2 s
        screen.findViewById<View>(R.id.aenq_jxvzkae_tynub).performClick()
        // With permission but GPS still off, the label, the toast and the dialog report the
        // failure, and GpsSettingDialog is shown again.
        assertEquals("GPS未打开", screen.label())
        assertEquals("请打开系统定位开关", ShadowToast.getTextOfLatestToast())
        assertEquals(app.getString(R.string.city_locate_failed), screen.locationDialog())
        screen.page<GpsSettingDialog>()

        // With GPS still off and the network gone as well, the screen reports the missing network.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Thread.sleep(2100)
        screen.findViewById<View>(R.id.aenq_jxvzkae_tynub).performClick()
        assertEquals("无网络连接", screen.label())
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast())
    }
}
