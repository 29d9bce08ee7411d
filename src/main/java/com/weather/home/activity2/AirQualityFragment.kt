/*
 * Shows air quality for the located city and lets the user look up another city's current AQI.
 * refreshUI reads the stored location city. When there is a network and a city, it calls getData,
 * which asks WeatherViewModel for weather. The answer comes back through the weather LiveData
 * observed in startObserve, which stores the "hf" or "moji" parts in fields and calls setData to
 * fill the header, the forecast bar chart and the pollutant and health grids. Tapping the location
 * button checks network, GPS and permissions, then requestLocation registers a one-shot observer
 * whose success path saves the city and calls refreshUI again, while the city search calls the API
 * directly in queryAir.
 */
package com.weather.home.activity2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weather.home.base.BaseVmFragment
import com.viewmodel.weather.WeatherViewModel
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.mirezo.ext.loadFull
import com.mirezo.ext.loadGGNative
import com.mirezo.ext.loadInter
import com.entity.bean.AirQualityBean
import com.entity.bean.HealthItem
import com.entity.bean.LocationEvent
import com.entity.bean.LocationResult
import com.entity.bean.CityInfo
import com.entity.bean.response.AqiForecastItem
import com.entity.bean.response.HfAirQuality
import com.entity.bean.response.HfIndex
import com.entity.bean.response.LiveIndex
import com.entity.bean.response.MojiAqi
import com.entity.bean.response.WeatherResponse
import com.common.utils.AirQualityStatus
import com.common.utils.CityRepository
import com.common.utils.ClickUtils
import com.common.utils.DateUtils
import com.common.utils.LocationObservable
import com.common.utils.SpUtils
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.utils.isInternetAvailable
import com.eltaza.iksjehss.GpsSettingDialog
import com.eltaza.iksjehss.LocationPermissionDialog
import com.zj.weather.yaoguang.R
import com.network.api.ApiClient
import com.weather.home.comic.dialog.LoadingDialog
import java.util.ArrayList
import java.util.Date
import java.util.LinkedHashMap
import java.util.Observable
import java.util.Observer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.backgroundColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The view model comes from Koin through initVM, and every view is found by id through
 * requireView(), so the methods that touch views need the fragment's view to exist.
 */
class AirQualityFragment : BaseVmFragment<WeatherViewModel>() {
    /**
     * The moji fields and the hf fields are set only by their own branch in startObserve and are
     * never reset, so a value from an earlier answer of the other provider still feeds setData.
     */
    private var mMojiAQI: MojiAqi? = null
    private var mAqiForecast: List<AqiForecastItem>? = null
    private var mMojiLiveIndex: List<LiveIndex>? = null
    /**
     * Read by setData only while hfAQI is also set, because that path dereferences hfAQI with !!.
     */
    private var mHFIndices: List<HfIndex>? = null
    private var hfAQI: HfAirQuality? = null
    /**
     * The located city from CityRepository, reloaded at the start of every refreshUI call; getData
     * requires it to be non-null.
     */
    private var city: CityInfo? = null
    /**
     * Rows for the pollutant grid, rebuilt from mMojiAQI on each setData call; the item click
     * looks rows up here by adapter position.
     */
    private val mData = ArrayList<AirQualityBean>()
    /**
     * Rows for the health grid, filled from the hf indices, the moji live index or both.
     */
    private val mHealthData = ArrayList<HealthItem>()

    /**
     * Created in requestLocation, dismissed by the observer on failure or by the weather observer
     * once any answer arrives.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * One-shot listener for LocationObservable: whatever the outcome, it unregisters itself at the
     * end, so each requestLocation call gets exactly one callback.
     */
    private val observer: Observer = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            val city: LocationResult = (o as LocationObservable).city
            // Only state 1 counts as success; a null state or any other value takes the failure
            // branch.
            if (city.state != null && city.state == 1) {
                CityRepository.updateLocation(city)
                // The location event is posted 100 ms later on the main thread, after the city has
                // already been stored by updateLocation.
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    EventBus.getDefault().post(LocationEvent(-1, "city_location"))
                }, 100)

                // On success the loading dialog stays up; refreshUI goes on to getData, and the
                // weather observer dismisses the dialog when the answer arrives.
                this@AirQualityFragment.city = CityRepository.queryLocationCity()
                refreshUI()
            } else {
                if (loadingDialog != null && loadingDialog!!.isShowing) {
                    loadingDialog!!.dismiss()
                }
                ToastUtils.showLong("定位失败，请稍后再试！")
            }
            LocationObservable.getInstance().deleteObserver(this)
        }

    }

    override fun initVM(): WeatherViewModel {
        return getViewModel()
    }

    /**
     * Every emission dismisses the loading dialog first, including null ones. An Exception object
     * in the stream means the request failed; a WeatherResponse is routed by its weatherProvider,
     * and any other provider value leaves the screen unchanged.
     */
    override fun startObserve() {
        mViewModel.weather.observe(this,
            { data ->
                try {
                    if (loadingDialog != null) loadingDialog?.dismiss()
                    if (data == null) return@observe
                    if (data is java.lang.Exception) {
                        ToastUtils.showLong("服务异常，请稍后重试")
                    } else {
                        if (data is WeatherResponse) {
                            when (data.weatherProvider) {
                                "hf" -> {
                                    // This branch stores the air quality and indices; setData
                                    // is where they are read.
                                    hfAQI = data.hfData?.airquality
                                    mHFIndices = data.hfData?.indices
                                    setData()
                                }
                                "moji" -> {
                                    // A moji answer without mojiData returns before setData, so
                                    // the screen keeps what it showed before.
                                    val mojiData = data.mojiData ?: return@observe
                                    mAqiForecast = mojiData.aqiForecast
                                    mMojiAQI = mojiData.aqi
                                    // Only the last entry of the live index map is kept
                                    mojiData.liveIndex?.let {
                                        if (it.isNotEmpty()) {
                                            it.forEach { (_, value) ->
                                                mMojiLiveIndex = value
                                            }
                                        }
                                    }
                                    // setData runs inside this try, so number parsing errors and
                                    // the !! checks in it end in the service error toast below.
                                    setData()
                                }
                            }
                        }
                    }
                } catch (exception: java.lang.Exception) {
                    if (loadingDialog != null) loadingDialog?.dismiss()
                    ToastUtils.showLong("服务异常，请稍后重试")
                }
            })
    }

    override fun initData() {

    }

    override fun setLayoutResId(): Int {
        return R.layout.prykk_wuow
    }

    override fun initView() {
        // Sets the flag that onResume consumes to load the native ad once.
        SpUtils.set("airQuality", true)
        // Pads the top view by the status bar height and switches the status bar to dark icons.
        StatusBarUtils.setPaddingSmart(requireActivity(), requireView().findViewById(R.id.cku_fnyfqy_zxvkq))
        StatusBarUtils.darkMode(requireActivity(), true)

        // Six columns, so the six pollutant rows that setData adds fit on one row.
        val pollutantLayoutManager = GridLayoutManager(requireActivity(), 6, RecyclerView.VERTICAL, false)

        // The health grid shows two items per row.
        val healthLayoutManager = GridLayoutManager(requireActivity(), 2, RecyclerView.VERTICAL, false)


        requireView().findViewById<RecyclerView>(R.id.lnc_uiesrmp_cxyrft).layoutManager = pollutantLayoutManager
        requireView().findViewById<RecyclerView>(R.id.qqmx_pfrz_vniuqc).layoutManager = healthLayoutManager

        // Tapping the AQI value opens AirDetailActivity after setting the "isFirst" flag.
        requireView().findViewById<TextView>(R.id.pac_ldicmfp_hbrid_pphuzt).setOnClickListener {
            SpUtils.set("isFirst", true)
            startActivity(Intent(requireActivity(), AirDetailActivity::class.java))
        }
        ClickUtils.doubleClick(requireView().findViewById(R.id.xlbhe_cgpihx_spzzjb_phwhmgv), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The location flow runs only inside the callback passed to loadInter.
                loadInter(requireActivity()) {
                    // canLocate needs network, GPS and permissions all at once. When it fails
                    // while network and GPS are both on, the missing piece is a permission, so the
                    // permission dialog is shown. With GPS off, the system location settings are
                    // offered instead.
                    if (canLocate()) {
                        requestLocation()
                    } else {
                        if (isInternetAvailable()) {
                            if (isGps()) {
                                toSettingDialog()
                            } else {
                                toSystemGPS()
                            }
                        } else ToastUtils.showLong("请连接网络")

                    }
                }

            }

        })

        // Draws the initial state from the stored city, which also starts the weather request when
        // a city and a network are present.
        refreshUI()

        ClickUtils.doubleClick(requireView().findViewById(R.id.rfyin_denopu_yxcnxt), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // The empty check on the trimmed text guarantees queryAir gets at least one
                // character, which its last-character substring needs.
                if (requireView().findViewById<EditText>(R.id.ibl_jjeo_fgcxe).text.toString().trim().isEmpty()) {
                    ToastUtils.showLong("请输入查询城市")
                    return
                }
                // The query runs inside the callback passed to loadFull, reading the field's text
                // again at that time.
                requireActivity().loadFull {
                    queryAir(requireView().findViewById<EditText>(R.id.ibl_jjeo_fgcxe).text.toString().trim())
                }

            }
        })
    }

    /**
     * Looks up the current AQI of a typed city and shows it in a separate panel labelled with the
     * typed name; the located city and the view model are not touched.
     */
    fun queryAir(cityName: String) {

        val headers: MutableMap<String, Any> = LinkedHashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"

        val params: MutableMap<String, Any> = LinkedHashMap()
        params["province"] = ""
        // Takes the last character so the name ends in 市 exactly once: a name without it gets the
        // suffix added, and one that already has it is sent as is.
        val substring = cityName.substring(cityName.length - 1, cityName.length)
        if (substring != "市") {
            params["city"] = "${cityName}市"
        } else {
            params["city"] = cityName
        }
        params["area"] = ""

        // Runs on the main dispatcher, so the view updates after the call happen on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // Any failure here is caught and shown as a service error. That includes a
                // missing AQI value hitting the !! below and a non-integer value in toInt. A
                // non-200 code or null data shows the not-found toast.
                val response = ApiClient(2).service.postWeatherInfo(headers, params)
                val data = response.data
                // Both a 200 code and non-null data are needed; a non-WeatherResponse body with
                // code 200 shows nothing and no toast.
                if (response.code == 200 && data != null) {
                    if (data is WeatherResponse) {

                        requireView().findViewById<LinearLayout>(R.id.hjiul_torye_rjzmz_rrwfdx).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.mklr_xblix_fesg_uklbfl).text = cityName
                        // Both the label text and its background colour come from AirQualityStatus
                        // using the same integer AQI.
                        showTodayAir(
                            AirQualityStatus.getAirQualityText(data.mojiData?.aqi?.value!!.toInt(), 1),
                            AirQualityStatus.getAqiIndexColor(AirQualityStatus.getAirQualityText(data.mojiData?.aqi?.value!!.toInt()))
                        )
                        requireView().findViewById<TextView>(R.id.nmf_vlsr_msfrkuh_wgfjcjg).text = data.mojiData?.aqi?.rank
                        // Shows the raw AQI string, not the parsed integer.
                        requireView().findViewById<TextView>(R.id.hxna_sjkf_taqmh_pjagayh).text = data.mojiData?.aqi?.value!!
                    }
                } else {
                    ToastUtils.showLong("未查询到该城市空气质量数据")
                }
            } catch (e: Exception) {
                ToastUtils.showLong("服务异常，请稍后重试")
            }
        }
    }

    /**
     * Sets the quality label of the search panel and paints its background with the given colour
     * value.
     */
    fun showTodayAir(airQualityText: String, aqiIndexColor: Int) {

        requireView().findViewById<TextView>(R.id.boej_zeuwktc_uwkgzhl_ibxyhst).text = airQualityText
        requireView().findViewById<TextView>(R.id.boej_zeuwktc_uwkgzhl_ibxyhst).backgroundColor = aqiIndexColor
    }

    /**
     * Asks through a dialog whether to open the system location settings; cancelling does nothing.
     */
    fun toSystemGPS() {
        val dialog = GpsSettingDialog()
        dialog.setOnLocationDialogClickListener(object : GpsSettingDialog.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                val intent = Intent()
                // Request code 999 is passed to startActivityForResult for the settings screen.
                intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
                startActivityForResult(intent, 999)
            }

            override fun onLocationDialogCancel() {}
        })
        // showAllowingStateLoss lets the dialog be shown even after the activity has saved its
        // state.
        dialog.showAllowingStateLoss(requireActivity().supportFragmentManager)
    }

    /**
     * Picks one of four layouts from two checks, network and stored city. With both, the data area
     * shows and data is fetched; with a city but no network, a no-network area and toast appear;
     * without a city, the location button is enabled with the prompt text.
     */
    private fun refreshUI() {
        city = CityRepository.queryLocationCity()
        val internetAvailable = isInternetAvailable()
        if (internetAvailable) {
            if (city != null) {

                // With a known city the location button is disabled, so tapping it cannot start a
                // new location request.
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).isEnabled = false
                // Label falls back from district to city to province, then to an empty string; for
                // example an empty district and a city name shows the city name.
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                    if (!city!!.district.isNullOrEmpty()) city!!.district
                    else if (!city!!.city.isNullOrEmpty()) city!!.city
                    else city!!.province ?: ""

                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<ImageView>(R.id.oujy_vmix_tfxkpv).visibility = View.GONE

                requireView().findViewById<RelativeLayout>(R.id.igv_qvygem_mxqgi_xojmzka).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.eiyyl_vqcgdsi_kabf_icrvv).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.wnb_qucll_tdmvjg).visibility = View.GONE
                // getData is reached only on this path, where both network and city are present.
                getData()
            } else {
                // No city yet: the button is enabled and shows the prompt, and the data area is
                // hidden.
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).isEnabled = true
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = "点击获取天气"
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).setTextColor(Color.parseColor("#FF383838"))
                requireView().findViewById<ImageView>(R.id.oujy_vmix_tfxkpv).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.igv_qvygem_mxqgi_xojmzka).visibility = View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.eiyyl_vqcgdsi_kabf_icrvv).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.wnb_qucll_tdmvjg).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).visibility = View.GONE
            }
        } else {
            // Without a network, a stored city still fills the label, but no request is made.
            if (city != null) {

                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).isEnabled = false
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text =
                    if (!city!!.district.isNullOrEmpty()) city!!.district
                    else if (!city!!.city.isNullOrEmpty()) city!!.city
                    else city!!.province ?: ""
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).setTextColor(Color.parseColor("#ffffff"))
                requireView().findViewById<ImageView>(R.id.oujy_vmix_tfxkpv).visibility = View.GONE

                requireView().findViewById<RelativeLayout>(R.id.igv_qvygem_mxqgi_xojmzka).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.eiyyl_vqcgdsi_kabf_icrvv).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).visibility = View.GONE
                // This area is shown only when a city is known and the network is down.
                requireView().findViewById<RelativeLayout>(R.id.wnb_qucll_tdmvjg).visibility = View.VISIBLE

                ToastUtils.showLong("网络不可用")
            } else {

                // Same layout as the no-city branch above, except for the darker text colour.
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).isEnabled = true
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).text = "点击获取天气"
                requireView().findViewById<TextView>(R.id.xlbhe_cgpihx_spzzjb_phwhmgv).setTextColor(Color.parseColor("#333333"))
                requireView().findViewById<ImageView>(R.id.oujy_vmix_tfxkpv).visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.igv_qvygem_mxqgi_xojmzka).visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).visibility = View.GONE
                requireView().findViewById<NestedScrollView>(R.id.eiyyl_vqcgdsi_kabf_icrvv).visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.wnb_qucll_tdmvjg).visibility = View.GONE
            }
        }
    }


    /**
     * Sends the located city's province, city and district, with null parts as empty strings. The
     * answer comes back through the weather LiveData, not as a return value.
     */
    private fun getData() {
        val headers: MutableMap<String, Any> = LinkedHashMap()
        headers["Content-Type"] = "application/x-www-form-urlencoded"

        val params: MutableMap<String, Any> = LinkedHashMap()
        params["province"] = city!!.province ?: ""
        params["city"] = city!!.city ?: ""
        params["area"] = city!!.district ?: ""
        // The headers mark the body as form encoded.
        mViewModel.getWeatherInfo(headers, params)
    }

    /**
     * Rebuilds the whole screen from the stored fields. Each block runs only when its own data is
     * present, so a missing block leaves the old chart or header unchanged while both grids are
     * always replaced.
     */
    private fun setData() {
        // Each answer fills both grids anew.
        mData.clear()
        mHealthData.clear()

        if (mMojiAQI != null) {
            // The AQI text is shown as received; an empty value is shown as empty while the parsed
            // index falls back to 0.
            requireView().findViewById<TextView>(R.id.pac_ldicmfp_hbrid_pphuzt).text = mMojiAQI?.value
            // A non-integer AQI string throws here; the throw reaches the catch in startObserve.
            val aqiIndex: Int =
                if (mMojiAQI?.value.isNullOrEmpty()) 0
                else mMojiAQI?.value!!.toInt()

            requireView().findViewById<TextView>(R.id.ksop_ryuyixu_tfgga_cejfec).text = AirQualityStatus.getAirQualityText(aqiIndex)
            requireView().findViewById<TextView>(R.id.fhnqm_xrkngk_elflse).text = AirQualityStatus.getAqiTipContent(aqiIndex)
            val pubtime = mMojiAQI?.pubtime
            if (!pubtime.isNullOrEmpty()) {
                // pubtime is read as a millisecond count and shown as HH:mm followed by the
                // publish suffix.
                val pubDate = Date()
                pubDate.time = pubtime.toLong()

                requireView().findViewById<TextView>(R.id.pcc_gzgcgpm_cfmtfz).text = DateUtils.dateToStr(pubDate, "HH:mm") + "发布"
            }

            // Picks both header images from the AQI band.
            getIndexBg(aqiIndex)

            // Each pollutant string is parsed as a double and cut to an integer, for example
            // "35.7" becomes 35, with an empty or null value taken as 0; the six rows keep this
            // fixed order.
            val pm2_5String = mMojiAQI!!.pm25C
            val pm2_5 = if (pm2_5String.isNullOrEmpty()) 0 else pm2_5String.toDouble().toInt()
            mData.add(AirQualityBean("PM2.5", "细颗粒物", pm2_5, AirQualityStatus.getPM2_5Status(pm2_5)))

            val pm10String = mMojiAQI!!.pm10C
            val pm10 = if (pm10String.isNullOrEmpty()) 0 else pm10String.toDouble().toInt()
            mData.add(AirQualityBean("PM10", "粗颗粒物", pm10, AirQualityStatus.getPM10Status(pm10)))

            val so2String = mMojiAQI!!.so2C
            val so2 = if (so2String.isNullOrEmpty()) 0 else so2String.toDouble().toInt()
            mData.add(AirQualityBean("SO2", "二氧化硫", so2, AirQualityStatus.getSo2Status(so2)))

            val no2String = mMojiAQI!!.no2C
            val no2 = if (no2String.isNullOrEmpty()) 0 else no2String.toDouble().toInt()
            mData.add(AirQualityBean("NO2", "二氧化氮", no2, AirQualityStatus.getNo2Status(no2)))

            val o3String = mMojiAQI!!.o3C
            val o3 = if (o3String.isNullOrEmpty()) 0 else o3String.toDouble().toInt()
            mData.add(AirQualityBean("O3", "臭氧", o3, AirQualityStatus.getO3Status(o3)))

            val coString = mMojiAQI!!.coC
            val co = if (coString.isNullOrEmpty()) 0 else coString.toDouble().toInt()
            mData.add(AirQualityBean("CO", "一氧化碳", co, AirQualityStatus.getCOStatus(co)))
        }

        // The forecast chart is set up again on each call, but only when a non-empty forecast is
        // present.
        if (!mAqiForecast.isNullOrEmpty()) {

            val chart = requireView().findViewById<BarChart>(R.id.sbis_ofpm_ryfuxtc)
            chart.setNoDataText("没有数据哦")
            chart.setScaleEnabled(false)
            chart.setDoubleTapToZoomEnabled(false)
            // Adds 20 px below the chart for the date labels.
            chart.setExtraOffsets(0f, 0f, 0f, 20f)
            chart.xAxis.setDrawGridLines(false)
            chart.description.isEnabled = false
            chart.legend.isEnabled = false
            // The 2500 ms animation on both axes plays again every time setData reaches this
            // block.
            chart.animateXY(2500, 2500)
            val xAxis = chart.xAxis
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            // This minimum is replaced below by -0.5, so the final x range is -0.5 to the forecast
            // size.
            xAxis.axisMinimum = 0f
            // With seven forecast days the axis ends at 7 while bars sit only at x 0 to 5.
            xAxis.axisMaximum = mAqiForecast!!.size.toFloat()
            chart.setVisibleXRange(
                0f,
                mAqiForecast!!.size.toFloat()
            )
            xAxis.labelCount = mAqiForecast!!.size
            // Starting half a slot before the first bar keeps the 0.5-wide bar at x 0 inside the
            // chart.
            xAxis.axisMinimum = -0.5f
            xAxis.setGranularity(1f)
            xAxis.setTextSize(12f)
            xAxis.setTextColor(Color.parseColor("#999999"))
            // X axis labels show the forecast dates as MM/dd
            xAxis.setValueFormatter(object : ValueFormatter() {
                // The value is cut to an integer index, and only indices below size minus one get
                // a date. With seven days, indices 0 to 5 are labelled, which matches the six
                // bars.
                override fun getFormattedValue(value: Float): String {
                    val index = value.toInt()
                    if (index < mAqiForecast!!.size - 1) {
                        val bean = mAqiForecast!![index]

                        val strToDate = DateUtils.strToDate(bean.date, "yyyy-MM-dd")
                        return DateUtils.dateToStr(strToDate, "MM/dd")
                    }
                    return ""
                }
            })
            xAxis.yOffset = 0f
            val rightAxis = chart.axisRight
            rightAxis.isEnabled = false
            val leftAxis = chart.axisLeft
            leftAxis.setDrawAxisLine(false)
            leftAxis.setDrawGridLines(false)
            // The left axis is fixed to 0 to 210 instead of scaling to the data.
            leftAxis.setAxisMaximum(210f)
            leftAxis.axisMinimum = 0f
            leftAxis.textSize = 14f
            // At most six bars are shown
            val values = ArrayList<BarEntry>()
            // Bars use the forecast index as x, so bar i lines up with label i.
            for (i in mAqiForecast!!.indices) {
                if (values.size < 6) {
                    val forecastAqi = mAqiForecast!![i].value
                    values.add(BarEntry(i.toFloat(), forecastAqi.toFloat()))
                }
            }
            val barDataSet: BarDataSet
            barDataSet = BarDataSet(values, "")
            barDataSet.setValueTextColor(Color.parseColor("#333333"))
            barDataSet.setValueTextSize(15f)
            barDataSet.setColor(Color.parseColor("#2E81FD"))
            val dataSets = java.util.ArrayList<IBarDataSet>()
            dataSets.add(barDataSet)
            val data: BarData
            data = BarData(*dataSets.toTypedArray<IBarDataSet>())
            // Each bar takes half of the one-unit slot between x positions.
            data.barWidth = 0.5f
            chart.data = data
            chart.invalidate()
        }


        // A new adapter is created on every call and handed mData as its list.
        var pollutantAdapter = PollutantAdapter()
        requireView().findViewById<RecyclerView>(R.id.lnc_uiesrmp_cxyrft).adapter = pollutantAdapter
        pollutantAdapter.setNewInstance(mData)
        // The click reads mData at the tapped position, so the grid and mData must hold the same
        // rows in the same order.
        pollutantAdapter.setOnItemClickListener { _, _, position ->
            SpUtils.set("isFirst", true)
            AirQualityActivity.actionStart(requireActivity(), mData[position])
        }


        // The hf path keeps only three index ids, each with its own icon, and adds only entries
        // dated today through addData. It then appends the AQI item, which needs hfAQI to be
        // non-null; otherwise the !! throws and the caught error shows the service toast.
        if (mHFIndices != null && mHFIndices!!.isNotEmpty()) {
            mHFIndices!!.forEach {

                when (it.id) {
                    29 -> addData(it, R.mipmap.ufhgzyk_jaly_susnkoa)
                    13 -> addData(it, R.mipmap.mgqq_utol)
                    25 -> addData(it, R.mipmap.xyib_dwjva_wrbfh)
                }

            }
            val status = AirQualityStatus.getAirQualityText(hfAQI!!.index)
            mHealthData.add(HealthItem("空气质量指数", status, R.mipmap.fvhns_turakn_tnpbji))
        }

        if (mMojiLiveIndex != null && mMojiLiveIndex!!.isNotEmpty()) {
            mMojiLiveIndex!!.forEach {
                // Each moji code reuses an icon from the hf mapping, for example 26 shares the
                // icon of id 29. Codes not listed are skipped.
                when (it.code) {
                    26 -> mHealthData.add(HealthItem(it.name, it.status, R.mipmap.ufhgzyk_jaly_susnkoa))
                    12 -> mHealthData.add(HealthItem(it.name, it.status, R.mipmap.xyib_dwjva_wrbfh))
                    28 -> mHealthData.add(HealthItem(it.name, it.status, R.mipmap.mgqq_utol))
                }
            }
            // The AQI item comes last. An empty or missing moji value is shown with the text for
            // index 0.
            val value = mMojiAQI?.value
            val status = AirQualityStatus.getAirQualityText(if (value.isNullOrEmpty()) 0 else value.toInt())
            mHealthData.add(HealthItem("空气质量指数", status, R.mipmap.fvhns_turakn_tnpbji))
        }

        // A fresh adapter is set even when mHealthData ends up empty.
        val healthAdapter = HealthAdapter()
        requireView().findViewById<RecyclerView>(R.id.qqmx_pfrz_vniuqc).adapter = healthAdapter
        healthAdapter.setNewInstance(mHealthData)

    }

    // Adds the index only when it belongs to today
    private fun addData(liveBean: HfIndex, icon: Int) {
        // localDateTime is parsed with an ISO offset pattern, and only the day part is kept for
        // the comparison.
        val date = DateUtils.strToDate(liveBean.localDateTime, "yyyy-MM-dd'T'HH:mm:ssXXX")
        val toDateStr = DateUtils.dateToStr(date, "yyyy-MM-dd")
        val currentDate = DateUtils.dateToStr(Date(), "yyyy-MM-dd")

        // The comparison works on yyyy-MM-dd strings, so the time of day does not matter.
        if (currentDate == toDateStr) {

            mHealthData.add(HealthItem(liveBean.name, liveBean.category, icon))
        }
    }


    /**
     * Checks only the GPS provider; a network-based provider being on does not count.
     */
    fun isGps(): Boolean {
        val locationManager = requireActivity().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /**
     * Checked in this order, and the first false stops the check.
     */
    fun canLocate(): Boolean {
        return isInternetAvailable() && isGps() && checkPermission()
    }

    /**
     * All three location permissions must be granted for this to return true.
     */
    private fun checkPermission(): Boolean {
        val coarsePermission = Manifest.permission.ACCESS_COARSE_LOCATION
        val finePermission = Manifest.permission.ACCESS_FINE_LOCATION
        val locationExtraCommandsPermission = Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        return hasPermissions(coarsePermission, finePermission, locationExtraCommandsPermission)
    }

    // True only when none of the permissions is denied
    protected fun hasPermissions(vararg permissions: String): Boolean {
        // An empty argument list returns true.
        for (permission in permissions) {
            if (isPermissionDenied(permission)) {
                return false
            }
        }
        return true
    }

    // True when the permission is denied
    private fun isPermissionDenied(permission: String): Boolean {
        // Uses the ContextCompat check against the fragment's context, so it needs the fragment to
        // be attached.
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_DENIED
    }

    /**
     * Replaces any showing dialog with a new one, so only one loading dialog is up at a time. It
     * then registers the one-shot observer before starting location, so the result is not missed.
     */
    fun requestLocation() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
        }
        loadingDialog = LoadingDialog(requireActivity())
        loadingDialog!!.show()

        LocationObservable.getInstance().setObserver(observer)
        LocationObservable.getInstance().startLocation()
    }


    /**
     * Explains the need through a dialog first; the system permission request runs only on
     * confirm.
     */
    fun toSettingDialog() {
        val dialog = LocationPermissionDialog()
        dialog.onLocationDialogClickListener = object : LocationPermissionDialog.OnLocationDialogClickListener {
            override fun onLocationDialogConfirm() {
                requestPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                )
            }

            override fun onLocationDialogCancel() {}
        }
        dialog.showAllowingStateLoss(requireActivity().supportFragmentManager)
    }

    /**
     * Asks for the three location permissions as one combined request. A grant starts location, a
     * denial that can still be asked again shows a cancelled toast, and any other denial opens the
     * app's settings page.
     */
    protected fun requestPermission(vararg permissions: String?) {
        val rxPermissions = RxPermissions(this)
        // requestEachCombined emits one Permission that is granted only if every listed permission
        // was granted.
        rxPermissions.requestEachCombined(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )
            .subscribe(
                object : io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission> {
                    // The flag shouldShowRequestPermissionRationale is set on a denial that can
                    // still be asked again.
                    override fun accept(permission: Permission) {
                        if (permission.granted) {
                            requestLocation()
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ToastUtils.showLong("您已取消定位")
                        } else toSetting()
                    }
                })
    }

    /**
     * Opens this app's details page in system settings, with request code 1000.
     */
    private fun toSetting() {
        val intent = Intent()
        // The intent data is a package URI built from this app's package name.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", requireActivity().packageName, null)
        startActivityForResult(intent, 1000)
    }


    /**
     * Matches the AQI against bands 0–50, 51–100, 101–150, 151–200 and 201–300. The first band
     * starts at Int.MIN_VALUE, so 0 and negative values use it, and for example 75 takes the
     * second pair of images.
     */
    private fun getIndexBg(aqiIndex: Int) {
        when (aqiIndex) {
            in Int.MIN_VALUE..50 -> {
                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).setImageResource(R.mipmap.bevpt_momvsa)
                requireView().findViewById<ImageView>(R.id.daj_rhxi_tmjjxv).setImageResource(R.mipmap.qpwiwoj_zxygzh)
            }
            in 51..100 -> {
                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).setImageResource(R.mipmap.jjrdo_rwzhqq)
                requireView().findViewById<ImageView>(R.id.daj_rhxi_tmjjxv).setImageResource(R.mipmap.icnac_xwsjxx_diqa)
            }
            in 101..150 -> {

                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).setImageResource(R.mipmap.zdiqlos_xjzuq)
                requireView().findViewById<ImageView>(R.id.daj_rhxi_tmjjxv).setImageResource(R.mipmap.qyqgly_xdmmwjz)
            }
            in 151..200 -> {
                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).setImageResource(R.mipmap.yzrl_hrtuqsk)
                requireView().findViewById<ImageView>(R.id.daj_rhxi_tmjjxv).setImageResource(R.mipmap.cstrke_ihhysy)
            }
            in 201..300 -> {
                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).setImageResource(R.mipmap.uwgooea_jxily)
                requireView().findViewById<ImageView>(R.id.daj_rhxi_tmjjxv).setImageResource(R.mipmap.deigcba_unadlth)
            }
            else -> if (aqiIndex > 300) {
                // Only AQI values above 300 reach the else branch.
                requireView().findViewById<ImageView>(R.id.xkul_fuct_vjnee_yewoqln).setImageResource(R.mipmap.jvti_dmuwe_ddcrrd)
                requireView().findViewById<ImageView>(R.id.daj_rhxi_tmjjxv).setImageResource(R.mipmap.vzqpvnp_jrqtcyg)
            }
        }
    }

    /**
     * Clears the flag before loading the native ad into its frame, so the ad loads once for each
     * time initView sets the flag.
     */
    override fun onResume() {
        super.onResume()
        if (SpUtils.getBoolean("airQuality")) {
            SpUtils.set("airQuality", false)
            requireActivity().loadGGNative(requireView().findViewById<FrameLayout>(R.id.rmjoy_ryav_zqyeib))
        }
    }


}
