/*
 * Robolectric tests drive the air-quality tab of HomeActivity against StubServer. Each test sets
 * the network state, may store a location city in CityRepository, builds the activity, then polls
 * the main looper until the AQI text reaches an expected value. setUp swaps the Rx computation
 * scheduler for a TestScheduler, so the throttled title and query buttons only see time that tap()
 * advances, and tearDown puts the real schedulers back. Grid helpers turn adapter data into
 * strings so a whole grid checks in one assertion. The detail tests follow the started intent into
 * AirQualityActivity or AirDetailActivity.
 */
package com.weather.home.activity2

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.common.utils.CityRepository
import com.common.utils.LocationObservable
import com.eltaza.iksjehss.GpsSettingDialog
import com.eltaza.iksjehss.LocationPermissionDialog
import com.entity.bean.LocationResult
import com.github.mikephil.charting.charts.BarChart
import com.weather.home.HomeActivity
import com.zj.weather.yaoguang.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import rx.plugins.RxJavaHooks
import rx.schedulers.TestScheduler
import server.StubServer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AirQualityFragmentTest {

    /**
     * The Robolectric application, used to reach the system services whose shadows the helpers
     * configure and to grant permissions.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Time on this scheduler moves only when advanced, so whether a throttled click passes depends
     * only on tap(), not on how fast the test runs.
     */
    private val clock = TestScheduler()
    /**
     * Assigned by start(). Each start() builds a new activity, and every helper reads from the
     * latest one.
     */
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        // Started before any activity is built, so the first request made during start() already
        // has a server to reach.
        StubServer.start()
        // The title and query buttons let one tap through per 2 s; the test moves that clock.
        RxJavaHooks.setOnComputationScheduler { clock }
    }

    @After
    fun tearDown() = RxJavaHooks.reset()

    /**
     * Turning the network on gives the active network Wi-Fi capabilities. Turning it off marks the
     * default network inactive and clears the active network info, which covers both ways of
     * asking whether a connection exists.
     */
    private fun network(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        if (on) {
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        } else {
            shadowOf(cm).setDefaultNetworkActive(false)
            shadowOf(cm).setActiveNetworkInfo(null)
        }
    }

    /**
     * Stores a location fix whose two name fields both hold the same city name.
     */
    private fun locationCity(name: String) = CityRepository.updateLocation(LocationResult(1, name, name))

    private fun start() {
        // setup() takes the activity through create, start and resume; the idle then runs whatever
        // the lifecycle posted.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> view(id: Int): T = home.findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Server answers may come back off the main thread, so this alternates idling with 50 ms real
     * sleeps. After 100 rounds, about 5 s, it fails with "timed out".
     */
    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) {
            idle()
            if (check()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    private fun tap(id: Int) {
        // Moving the clock 3 s ahead clears the 2 s throttle window left by any earlier tap, so
        // every call to tap() gets through.
        clock.advanceTimeBy(3, TimeUnit.SECONDS)
        view<View>(id).performClick()
        idle()
    }

    private fun tapTitle() = tap(R.id.xlbhe_cgpihx_spzzjb_phwhmgv)

    private fun query(name: String) {
        view<EditText>(R.id.ibl_jjeo_fgcxe).setText(name)
        tap(R.id.rfyin_denopu_yxcnxt)
    }

    private fun shown(id: Int) = view<View>(id).visibility == View.VISIBLE

    /**
     * Each pollutant becomes "name value status", for example "PM2.5 55 良".
     */
    private fun pollutants() = (view<RecyclerView>(R.id.lnc_uiesrmp_cxyrft).adapter as PollutantAdapter).data
        .map { "${it.name} ${it.value} ${it.status}" }

    private fun health() = (view<RecyclerView>(R.id.qqmx_pfrz_vniuqc).adapter as HealthAdapter).data
        .map { "${it.name} ${it.status}" }

    @Test
    fun theTabShowsTheLocationCitysAir() {
        network(true)
        locationCity("北京市")
        start()
        waitFor { text(R.id.pac_ldicmfp_hbrid_pphuzt) == "78" }
        assertEquals("北京市", text(R.id.xlbhe_cgpihx_spzzjb_phwhmgv))
        assertEquals("良", text(R.id.ksop_ryuyixu_tfgga_cejfec))
        assertTrue(text(R.id.fhnqm_xrkngk_elflse).startsWith("空气质量可接受"))
        // Published at the start of this hour; the forecast runs from today.
        val now = System.currentTimeMillis()
        // Flooring the epoch millis to a multiple of 3,600,000 gives the start of the current
        // hour. For example, 10:47:12 becomes 10:00.
        val hour = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(now - now % 3_600_000))
        assertEquals("${hour}发布", text(R.id.pcc_gzgcgpm_cfmtfz))
        // Concentrations are cut to whole numbers, each in its own pollutant's bands.
        assertEquals(
            listOf("PM2.5 55 良", "PM10 96 良", "SO2 6 优", "NO2 38 优", "O3 112 优", "CO 0 优"), pollutants()
        )
        // Seven forecast days, at most six bars.
        val bars = view<BarChart>(R.id.sbis_ofpm_ryfuxtc).data!!.dataSets.single().entries
        // The chart shows six bars although the forecast has seven days.
        assertEquals(listOf(78f, 95f, 120f, 64f, 45f, 52f), bars.map { it.y })
        // x = 1 formats as tomorrow's date, so bar 0 stands for today.
        assertEquals(SimpleDateFormat("MM/dd", Locale.getDefault()).format(Date(now + 86_400_000)),
            view<BarChart>(R.id.sbis_ofpm_ryfuxtc).xAxis.valueFormatter.getFormattedValue(1f))
        // Only the last day's indices with the codes the tab knows, then the AQI's band.
        assertEquals(listOf("运动指数 较适宜", "感冒指数 少发", "化妆指数 控油", "空气质量指数 良"), health())
        assertTrue(shown(R.id.eiyyl_vqcgdsi_kabf_icrvv))

        // Another city located shows its own air.
        locationCity("天津市")
        // The activity is rebuilt because the tab reads the location city when it is created.
        start()
        waitFor { text(R.id.pac_ldicmfp_hbrid_pphuzt) == "96" }
        assertEquals(listOf("PM2.5 71 良", "PM10 118 良", "SO2 9 优", "NO2 45 优", "O3 98 优", "CO 0 优"), pollutants())
        assertEquals(listOf("运动指数 较不宜", "感冒指数 较易发", "化妆指数 保湿", "空气质量指数 良"), health())
    }

    @Test
    fun withoutACityItAsksForATapAndWithoutNetworkItSaysSo() {
        network(true)
        start()
        assertEquals("点击获取天气", text(R.id.xlbhe_cgpihx_spzzjb_phwhmgv))
        assertTrue(shown(R.id.igv_qvygem_mxqgi_xojmzka))

        // With no city and no network, the screen keeps its prompt and shows no toast, since
        // nothing is requested.
        network(false)
        start()
        assertEquals("点击获取天气", text(R.id.xlbhe_cgpihx_spzzjb_phwhmgv))
        assertNull(ShadowToast.getLatestToast())

        // Once a city exists, the title shows it even without a network. One panel shows, the
        // other hides, and the "网络不可用" toast appears.
        locationCity("北京市")
        start()
        assertEquals("北京市", text(R.id.xlbhe_cgpihx_spzzjb_phwhmgv))
        assertTrue(shown(R.id.wnb_qucll_tdmvjg))
        assertFalse(shown(R.id.eiyyl_vqcgdsi_kabf_icrvv))
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The providers are set on both the application's and the activity's LocationManager, in case
     * the code asks either one. The network provider is turned off so GPS alone decides, and the
     * last GPS fix is set to 39.9, 116.4. Because home is dereferenced here, this must run after
     * start().
     */
    private fun gps(on: Boolean) {
        for (context in listOf<Context>(app, home)) {
            val lm = context.getSystemService(LocationManager::class.java)
            shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on)
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
            shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 39.9; longitude = 116.4
            })
        }
        val address = Address(Locale.CHINA).apply { adminArea = "北京市"; locality = "北京市"; subLocality = "海淀区" }
        // The geocoder of the LocationObservable singleton is told to answer with 北京市 and 海淀区, so
        // any fix resolves to that district.
        shadowOf(LocationObservable.getInstance().geocoder).setFromLocation(listOf(address))
    }

    /**
     * Order matters: the permission-request test compares this array with the requested list
     * element by element.
     */
    private val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    )

    @Test
    fun theTitleLocatesAndRefreshes() {
        network(true)
        start()
        gps(true)
        // Permissions are granted before the tap, so locating goes straight to the fix without a
        // permission dialog.
        shadowOf(app).grantPermissions(*locationPermissions)
        tapTitle()
        waitFor { text(R.id.pac_ldicmfp_hbrid_pphuzt) == "78" }
        // The fix is stored in CityRepository as the location city with its district, and the
        // title shows the district rather than the city.
        assertEquals("海淀区", CityRepository.queryLocationCity()!!.district)
        assertEquals("海淀区", text(R.id.xlbhe_cgpihx_spzzjb_phwhmgv))
        // Locating again fills both grids anew, with nothing left of the first answer.
        val first = view<RecyclerView>(R.id.lnc_uiesrmp_cxyrft).adapter
        tapTitle()
        waitFor { view<RecyclerView>(R.id.lnc_uiesrmp_cxyrft).adapter !== first }
        assertEquals(6, pollutants().size)
        assertEquals(4, health().size)
    }

    @Test
    fun locatingWithoutGpsPermissionOrNetwork() {
        network(true)
        start()
        gps(false)
        tapTitle()
        // With GPS off, tapping the title shows GpsSettingDialog, and its confirm button opens the
        // system location settings.
        val gpsDialog = home.supportFragmentManager.findFragmentByTag("GpsSettingDialog") as GpsSettingDialog
        gpsDialog.requireView().findViewById<View>(R.id.tv_gps_confirm).performClick()
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).nextStartedActivity.action)

        // GPS on but no permission: the permission dialog asks, then the system; a grant locates.
        gps(true)
        tapTitle()
        val dialog = home.supportFragmentManager.findFragmentByTag("LocationPermissionDialog") as LocationPermissionDialog
        dialog.requireView().findViewById<View>(R.id.mqf_ikrufsc_lnrtnkj_zlujyr).performClick()
        idle()
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(locationPermissions.toList(), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(*locationPermissions)
        // IntArray(3) holds three zeros, and 0 is PackageManager.PERMISSION_GRANTED, so this
        // reports all three permissions as granted.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3))
        waitFor { text(R.id.pac_ldicmfp_hbrid_pphuzt) == "78" }

        // With the network off, locating stops at the "请连接网络" toast.
        network(false)
        tapTitle()
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun queryingAnotherCitysAir() {
        network(true)
        start()
        // A name made only of a space counts as empty and gets the prompt toast.
        query(" ")
        assertEquals("请输入查询城市", ShadowToast.getTextOfLatestToast())
        // "北京" is asked for as 北京市; the band is the short name.
        query("北京")
        // The result panel appears only once the answer arrives.
        waitFor { shown(R.id.hjiul_torye_rjzmz_rrwfdx) }
        assertEquals("北京", text(R.id.mklr_xblix_fesg_uklbfl))
        assertEquals("良", text(R.id.boej_zeuwktc_uwkgzhl_ibxyhst))
        assertEquals("78", text(R.id.hxna_sjkf_taqmh_pjagayh))
        assertEquals("全国排名第212", text(R.id.nmf_vlsr_msfrkuh_wgfjcjg))
        query("西安市")
        waitFor { text(R.id.hxna_sjkf_taqmh_pjagayh) == "168" }
        assertEquals("中度", text(R.id.boej_zeuwktc_uwkgzhl_ibxyhst))
        query("广州")
        waitFor { text(R.id.hxna_sjkf_taqmh_pjagayh) == "42" }
        assertEquals("优", text(R.id.boej_zeuwktc_uwkgzhl_ibxyhst))
        assertEquals("全国排名第70", text(R.id.nmf_vlsr_msfrkuh_wgfjcjg))
        // A name the server has no data for ends in a toast, not a panel.
        query("火星")
        waitFor { ShadowToast.getTextOfLatestToast() == "未查询到该城市空气质量数据" }
    }

    @Test
    fun aPollutantOpensItsDetailWithTheValueOnItsScale() {
        network(true)
        locationCity("北京市")
        start()
        waitFor { text(R.id.pac_ldicmfp_hbrid_pphuzt) == "78" }
        // title, icon, feature, advice, scale bounds, marker text
        val expected = listOf(
            listOf("细颗粒物PM2.5", R.mipmap.hcuxo_cqti, R.string.ezsro_aqasgzi_blixmet, R.string.iyhsn_cryrkwy_xlyl, intArrayOf(35, 75, 115, 150, 250, 500), "55良"),
            listOf("粗颗粒物PM10", R.mipmap.ulbm_hlfnh_chxme, R.string.bbyv_ctnap_vldf, R.string.sje_lyxma_qnlps_uxidpxa, intArrayOf(50, 150, 250, 350, 420, 600), "96良"),
            listOf("二氧化硫", R.mipmap.jipp_pbqa, R.string.euvi_gipt_tptsyp_bksn, R.string.qcp_rhvo_dbwepm_dwpnwhs, intArrayOf(50, 150, 475, 800, 1600, 2100), "6优"),
            listOf("二氧化氮", R.mipmap.yvpdgq_vcklc_oxujrlw, R.string.noapj_vdpwa_nlggvp_exbh, R.string.czv_nlssc_qdrda_ehqs, intArrayOf(100, 200, 700, 1200, 2340, 3840), "38优"),
            listOf("臭氧", R.mipmap.jxba_phrlotc, R.string.wro_kuuhyw_qskszuv_ymfcu, R.string.avo_ujbctut_kmbszs, intArrayOf(160, 200, 300, 400, 800, 1200), "112优"),
            listOf("一氧化碳", R.mipmap.cqgifc_xxovpxh, R.string.pre_yievkl_sgpzzqr_idji, R.string.qhhvm_exzd_xmxe_vhncsxv, intArrayOf(5, 10, 35, 60, 90, 150), "0优"),
        )
        // Values come from the tab's adapter before any detail opens, because they are needed to
        // compute where each marker should sit.
        val list = view<RecyclerView>(R.id.lnc_uiesrmp_cxyrft)
        val values = (list.adapter as PollutantAdapter).data.map { it.value }
        for ((i, e) in expected.withIndex()) {
            // Clicking row i starts AirQualityActivity. The detail is built from that started
            // intent so it receives the extras the tab sent.
            list.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            val detail = Robolectric.buildActivity(AirQualityActivity::class.java, shadowOf(home).nextStartedActivity)
                .setup().get()
            idle()
            fun t(id: Int) = detail.findViewById<TextView>(id).text.toString()
            assertEquals(e[0], t(R.id.xlbhe_cgpihx_spzzjb_phwhmgv))
            // createdFromResId shows which mipmap the icon's drawable was loaded from.
            assertEquals(e[1], shadowOf(detail.findViewById<ImageView>(R.id.wmwc_qkqjkfm_xqif).drawable).createdFromResId)
            assertEquals(detail.getString(e[2] as Int), t(R.id.itvxd_bzvp_lnnv))
            assertEquals(detail.getString(e[3] as Int), t(R.id.wfkqt_fadkk_elyng_wgook))
            val bounds = e[4] as IntArray
            val labels = listOf(R.id.doahp_wmyqhy_givpyem, R.id.axj_gitnzx_jhag_ddum, R.id.okru_zvzrn_biqub_fccu,
                R.id.fnt_yqsi_wtsclh, R.id.kvgkr_eynr_pgjjf_ifgm, R.id.qghiy_hqsp_ydijczr_bcrdek)
            assertEquals(bounds.map { it.toString() }, labels.map { t(it) })
            assertEquals(e[5], t(R.id.qecu_ijkqpf_qyed))
            // The marker sits inside the value's segment, in proportion.
            val w1 = detail.findViewById<ProgressBar>(R.id.isqt_noiek_iugliea_tkixhl).width
            val w2 = detail.findViewById<ProgressBar>(R.id.nntz_kowyjd_nmbr_fryzlcf).width
            assertTrue(w1 > 0)
            val v = values[i].toFloat()
            // A value up to the first bound takes that fraction of w1. Above it, the marker sits
            // at w1 plus the fraction of the second band. For PM2.5 55 with bounds 35 and 75, x =
            // w1 + 20/40 × w2. Every value in this table is below its second bound, so two
            // segments are enough.
            val x = if (v <= bounds[0]) v / bounds[0] * w1 else w1 + (v - bounds[0]) / (bounds[1] - bounds[0]) * w2
            // A 1 px tolerance absorbs float rounding.
            assertEquals(x, detail.findViewById<TextView>(R.id.qecu_ijkqpf_qyed).translationX, 1f)
        }
    }

    @Test
    fun theAqiValueOpensTheBandDetails() {
        network(true)
        locationCity("北京市")
        start()
        waitFor { text(R.id.pac_ldicmfp_hbrid_pphuzt) == "78" }
        // Tapping the AQI number starts AirDetailActivity, which is built from the started intent.
        view<View>(R.id.pac_ldicmfp_hbrid_pphuzt).performClick()
        val detail = Robolectric.buildActivity(AirDetailActivity::class.java, shadowOf(home).nextStartedActivity)
            .setup().get()
        // Each child of the levels layout is one band row, in display order.
        val rows = detail.findViewById<LinearLayout>(R.id.air_detail_levels).let { l -> (0 until l.childCount).map(l::getChildAt) }
        fun t(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"), rows.map { t(it, R.id.air_level_name) })
        assertEquals(listOf("0-50", "51-100", "101-150", "151-200", "201-300", ">300"), rows.map { t(it, R.id.air_level_range) })
        assertTrue(t(rows[5], R.id.air_level_tip).startsWith("健康人群运动耐受力降低"))
    }
}
