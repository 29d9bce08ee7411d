/*
 * Lets the user pick a city either by detecting the current location or by typing a name and
 * tapping a match, with two picker fragments in a pager underneath. A location request runs from a
 * permission check to requestLocation(), which shows LocationDialog, sets isRequestingLocation and
 * starts LocationObservable. The observer then writes the name into the location label and acts on
 * the code returned by CityRepository.updateLocation. A typed name queries
 * CityRepository.getCitiesByName; tapping a result inserts the city, posts a LocationEvent 100 ms
 * later and opens HomeActivity. fromType comes from the launch intent and decides whether location
 * starts automatically and where back navigation goes.
 */
package com.weather.home.city

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.viewmodel.weather.WeatherViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.mirezo.ext.hideSoftInput
import com.entity.bean.LocationResult
import com.entity.bean.CityInfo
import com.entity.bean.LocationEvent
import com.weather.home.HomeActivity
import com.weather.home.base.BaseActivity
import com.weather.home.city.dialog.LocationDialog
import com.common.utils.ClickUtils
import com.common.utils.CityRepository
import com.common.utils.LocationObservable
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.common.utils.isInternetAvailable
import com.eltaza.iksjehss.GpsSettingDialog
import com.zj.weather.yaoguang.R
import java.util.ArrayList
import java.util.Observable
import java.util.Observer
import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 选择城市
 */
class CitySelectActivity : BaseActivity<WeatherViewModel>() {

    /**
     * show() stores the entry type under KEY_TYPE, and initView reads it back, falling back to
     * TYPE_FROM_HOME when the extra is missing.
     */
    companion object {
        const val TYPE_FROM_SPLASH = 0
        const val TYPE_FROM_HOME = 1
        private const val KEY_TYPE = "keyType"
        fun show(context: Context, type: Int) {
            var intent = Intent(context, CitySelectActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }

    // 0 从启动页进入，1 从首页进入
    private var fromType = TYPE_FROM_HOME
    /**
     * Assigned once in initView, before the pager is given it.
     */
    private lateinit var viewpagerAdapter: TabFragmentAdapter
    /**
     * Time of the last accepted search-result tap; the item listener drops taps that come within
     * 2000 ms of it.
     */
    private var clickTime: Long = 0
    private var isClick = false
    /**
     * Set to true by requestLocation(); the observer returns at once while it is false. Nothing in
     * this class sets it back to false.
     */
    private var isRequestingLocation = false
    /**
     * Created on first use by showLocationDialog() and reused after that. Because the other calls
     * use ?., state updates do nothing if the dialog was never created.
     */
    private var locationDialog: LocationDialog?=null
    private var isShowPermissionDialog = false

    private val observer = object : Observer {
        override fun update(o: Observable?, arg: Any?) {
            if (!isRequestingLocation) {
                return
            }
            // Only LocationObservable updates reach this observer, so the cast holds. Updates are
            // ignored until requestLocation() sets isRequestingLocation, so results from a location fix
            // this screen did not ask for are dropped.
            val observable = o as LocationObservable
            val address: LocationResult = observable.city
            // State 1 is the only success case; every other state goes to updateLocationFailed().
            if (address.state == 1) {
                // Read before updateLocation() writes the new result, so it reflects the location
                // city stored before this fix.
                var cityLocation = CityRepository.queryLocationCity()
                // 有区级名展示区级名，没有就展示城市名
                if (TextUtils.isEmpty(address.district))
                    findViewById<TextView>(R.id.ttb_hsyb_cvkchb_dktyix).text = address.city
                else findViewById<TextView>(R.id.ttb_hsyb_cvkchb_dktyix).text = address.district
                // 根据更新定位城市的结果处理
                when (CityRepository.updateLocation(address)) {
                    1 -> {
                        // 更新成功
                        val locationCityName = address.district?.takeIf { it.isNotEmpty() } ?: address.city ?: ""
                        findViewById<TextView>(R.id.ttb_hsyb_cvkchb_dktyix).text = locationCityName
                        showLocationSuccessDialog(locationCityName, cityLocation != null)
                    }
                    0 -> {
                        updateLocationFailed()
                    }
                    2 -> {
                        locationDialog?.setState(2)
                    }
                }
            } else { //定位失败
                updateLocationFailed()
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.bcsbu_rqtwqsi

    override fun initVM(): WeatherViewModel =
        getViewModel(clazz = WeatherViewModel::class)

    override fun startObserve() {
    }

    override fun initData() {
    }

    /**
     * Bound to the main looper so the delayed EventBus posts run on the UI thread. Both navigation
     * paths queue their posts here.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    @SuppressLint("CheckResult")
    override fun initView(savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.ehiwn_pxny_rjhfn_xwlty) //设置toolbar

        StatusBarUtils.setPaddingSmart(this, toolbar)
        fromType = intent.getIntExtra(KEY_TYPE,TYPE_FROM_HOME)

        // Shows the stored location city, if one exists, before any new fix arrives, with the
        // district preferred over the city as in the observer.
        var location = CityRepository.selectCitys?.firstOrNull{
            it.isLocation
        }
        location?.apply {
            if (TextUtils.isEmpty(district))
                findViewById<TextView>(R.id.ttb_hsyb_cvkchb_dktyix).text = city
            else findViewById<TextView>(R.id.ttb_hsyb_cvkchb_dktyix).text = district
        }

        // The observer is registered before any location request. onBackPressed() and onDestroy()
        // unregister it.
        LocationObservable.getInstance().setObserver(observer)

        val fragments = ArrayList<Fragment>()
        // Without permission nothing starts; the user has to tap the relocate button, which asks
        // for permission. With permission, only an entry from the splash screen requests a fix
        // automatically.
        if (!checkPermission()) {
            // 没有定位权限时不做处理


        } else {
            // 获取最新定位,定位成功会回调回来
            if(fromType == TYPE_FROM_SPLASH) requestLocation()
        }

        // The order in the list sets the page indices: 0 is the hot-city picker and 1 is the
        // location picker. The tab headers and switchTab() use the same indices.
        var hotCityFragment = HotCityPickerFragment()
        hotCityFragment.fromType = fromType
        fragments.add(hotCityFragment)
        var locationPickerFragment = LocationPickerFragment()
        locationPickerFragment.fromType = fromType
        fragments.add(locationPickerFragment)
        viewpagerAdapter = TabFragmentAdapter(this, supportFragmentManager, fragments)
        findViewById<ViewPager2>(R.id.kusam_ldejb_lkvwev).adapter = viewpagerAdapter
        findViewById<ViewPager2>(R.id.kusam_ldejb_lkvwev).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                switchTab(position)
            }
        })
        // A tap on a tab header only moves the pager; the page callback then restyles the headers
        // through switchTab().
        ClickUtils.doubleClick(findViewById<TextView>(R.id.dvoy_czdky_iipnrh), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                findViewById<ViewPager2>(R.id.kusam_ldejb_lkvwev).currentItem = 0
            }
        })

        ClickUtils.doubleClick(findViewById<TextView>(R.id.eiiu_wjudjpl_gqwsuo), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                findViewById<ViewPager2>(R.id.kusam_ldejb_lkvwev).currentItem = 1
            }
        })
        ClickUtils.doubleClick(findViewById<ImageView>(R.id.sqbsj_jpfvlqa_pyqqr_llucupa), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        //重新定位
        ClickUtils.doubleClick(findViewById<TextView>(R.id.aenq_jxvzkae_tynub), object : ClickUtils.OnEvent {
            // With permission, the location is requested again at once; without it, the
            // explanation dialog comes first, and its confirm button asks for permission.
            override fun onEventClick() {
                if(checkPermission()){
                    //已开启定位权限
                    requestLocation()
                }else{
                    showLocationPermissionDialog()
                }
            }
        })
        //关键字搜索
        findViewById<RecyclerView>(R.id.xna_mhkf_oyxob).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.xna_mhkf_oyxob).adapter = searchAddressAdapter
        searchAddressAdapter.setEmptyView(R.layout.eupw_qzfjc)
        //搜索列表点击事件
        searchAddressAdapter.setOnItemClickListener { adapter, view, position ->
            if (isClick) {
                return@setOnItemClickListener
            }
            isClick = true
            // Debounce check. If a tap was accepted at t=10000 ms, a tap at 11500 is dropped (1500
            // < 2000) and a tap at 12100 goes through. isClick is reset on both paths.
            if (System.currentTimeMillis() - clickTime < 2000) {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false
            val cityInfo = adapter.data[position] as CityInfo

            var citys = CityRepository.selectCitys
            // Ten saved cities is the limit, so a list already holding exactly 10 refuses another.
            if (citys.size == 10) {
                ToastUtils.showLong("最多只能添加10个城市")
                return@setOnItemClickListener
            }
            var isExists = false
            // Duplicates are matched by code; TextUtils.equals also treats two null codes as
            // equal.
            for (i in citys.indices) {
                if (TextUtils.equals(cityInfo.code, citys[i].code)) {
                    isExists = true
                }
            }
            if (isExists) {
                ToastUtils.showLong("当前城市已存在")
                return@setOnItemClickListener
            }
            // The city is saved before navigation. The event carrying its cityId is posted 100 ms
            // later, after HomeActivity has been started.
            CityRepository.insertCity(cityInfo)
            mHandler.postDelayed({
                EventBus.getDefault().post(LocationEvent(cityInfo.cityId,"city_select"))
            },100)
            var intent = Intent(this, HomeActivity::class.java)
            // With CLEAR_TOP, an existing HomeActivity in the task is brought forward and the
            // activities above it are removed.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
        findViewById<EditText>(R.id.zbc_ndblt_jmsiiy).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text hides the result list. The five bare words listed below show a hint
                // and leave the list as it is. Any other text runs a new query on every change.
                if (TextUtils.isEmpty(s.toString())) {
                    findViewById<RecyclerView>(R.id.xna_mhkf_oyxob).visibility = View.GONE
                } else if ("中国" == s.toString() || "省" == s.toString() || "市" == s.toString() || "区" == s.toString() || "县" == s.toString()) {
                    ToastUtils.showLong("请输入具体城市名称")
                } else {
                    searchAddressAdapter.setSearchText(s.toString())
                    findViewById<RecyclerView>(R.id.xna_mhkf_oyxob).visibility = View.VISIBLE
                    val addressInfos = CityRepository.getCitiesByName(s.toString())
                    setNewAddressList(addressInfos)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending callbacks are removed only when the screen is not finishing: the delayed
        // EventBus posts queued on the way out still reach the home screen.
        if (!isFinishing) mHandler.removeCallbacksAndMessages(null)
        LocationObservable.getInstance().deleteObserver(observer)
    }

    //城市搜索
    private val searchAddressAdapter by lazy {
        CitySearchAdapter(R.layout.argfc_nktwjig)
    }

    //设置list数据
    fun setNewAddressList(address: List<CityInfo>) {
        // Replaces the adapter contents with a mutable copy of the query result.
        searchAddressAdapter.setNewInstance(address.toMutableList())
    }

    // 显示定位对话框
    fun showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = LocationDialog()
        }
        // The same dialog instance is shown each time a location request starts.
        locationDialog!!.show(supportFragmentManager, "")
    }

    // 展示定位成功对话框
    fun showLocationSuccessDialog(address: String, hasLocationCityEntity: Boolean) {
        // Puts the dialog into state 2 with the resolved name, then follows the same navigation as
        // a search tap, except that the event carries 1 instead of a city id.
        locationDialog?.setState(2,address)
        mHandler.postDelayed({
            EventBus.getDefault().post(LocationEvent(1,"city_select"))
        },100)
        var intent = Intent(this, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    // 定位失败
    fun updateLocationFailed() {
        // Network is checked before GPS. With no network the label says so whatever the GPS state
        // is. With network but GPS off, the settings dialog opens. In every case the dialog moves
        // to state 3.
        if (isInternetAvailable()) {
            if (isGps()) {
                findViewById<TextView>(R.id.ttb_hsyb_cvkchb_dktyix).text = "定位失败"
            } else {
                findViewById<TextView>(R.id.ttb_hsyb_cvkchb_dktyix).text = "GPS未打开"
                ToastUtils.showLong("请打开系统定位开关")
                toSystemGPS()
            }
        } else {
            findViewById<TextView>(R.id.ttb_hsyb_cvkchb_dktyix).text = "无网络连接"
            ToastUtils.showLong("请连接网络")
        }
        locationDialog?.setState(3)
    }

    private fun toSystemGPS(){
        val dialog = GpsSettingDialog()
        dialog.setOnLocationDialogClickListener(object : GpsSettingDialog.OnLocationDialogClickListener{
            override fun onLocationDialogConfirm() {
                // Request code 999 links this settings screen to the check in onActivityResult.
                val intent =  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, 999)
            }

            override fun onLocationDialogCancel() {
                ToastUtils.showLong("请手动选择城市")
            }
        })
        dialog.show(supportFragmentManager, "")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            999 -> {
                //返回如果查看系统gps开启后，重新请求定位
                if(isGps()){
                    requestLocation()
                }
            }
        }
    }

    //判断定位开关是否打开
    @Suppress("DEPRECATION")
    private fun isGps(): Boolean {
        val locationManager = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only GPS_PROVIDER is checked, so a device that has only network location enabled counts
        // as off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    override fun finish() {
        // Hides the keyboard before closing; when no view has focus, a new View is passed instead.
        hideSoftInput(currentFocus ?: View(this))
        super.finish()
    }

    protected fun requestPermission(vararg permissions: String) {
        // requestEachCombined gives one result for all three location permissions. It is granted
        // only if all of them are granted; the rationale branch covers a denial that can still be
        // asked again; otherwise the app details settings open.
        RxPermissions(this)
            .requestEachCombined(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
            )
            .subscribe { permission ->
                if (permission.granted) {
                    onPermissionSuccess()
                } else if (permission.shouldShowRequestPermissionRationale) {
                    onPermissionFail()
                } else {
                    toSetting()
                }
            }
    }

    private fun onPermissionSuccess() {
        requestLocation()
    }

    private fun requestLocation(){
        // The dialog is shown and the flag is set before startLocation(), so the observer accepts
        // any result that arrives.
        showLocationDialog()

        isRequestingLocation = true
        LocationObservable.getInstance().startLocation()
    }

    private fun onPermissionFail() {
        ToastUtils.showLong("您已取消自动定位，请手动选择城市")
    }

    private fun toSetting() {
        // Opens this app's details page in system settings, where permissions can still be granted
        // after the system stops showing its prompt.
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    /**
     * True only when none of the three permissions is denied; hasPermissions stops at the first
     * denied one.
     */
    private fun checkPermission(): Boolean =
        hasPermissions(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
        )

    private fun isPermissionDenied(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            permission
        ) == PackageManager.PERMISSION_DENIED
    }

    protected fun hasPermissions(vararg permissions: String): Boolean {
        for (item in permissions) {
            if (isPermissionDenied(item)) {
                return false
            }
        }
        return true
    }

    private fun switchTab(position: Int) {
        // Position 0 or 1 picks the selected tab. It gets dark text, full alpha, 17sp and a
        // visible indicator; the other tab gets grey text, 0.5 alpha, 16sp and no indicator.
        findViewById<TextView>(R.id.dvoy_czdky_iipnrh).setTextColor(if (position == 0) Color.parseColor(
            "#333333"
        ) else Color.parseColor("#888888"))
        findViewById<TextView>(R.id.dvoy_czdky_iipnrh).alpha = if (position == 0) 1f else 0.5f
        findViewById<TextView>(R.id.dvoy_czdky_iipnrh).textSize = if (position == 0) 17f else 16f
        findViewById<View>(R.id.ccuz_kiptnz_fmocez_ctbxiy).visibility =
            if (position == 0) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.eiiu_wjudjpl_gqwsuo).setTextColor(if (position == 1) Color.parseColor(
            "#333333"
        ) else Color.parseColor("#888888"))
        findViewById<TextView>(R.id.eiiu_wjudjpl_gqwsuo).alpha = if (position == 1) 1f else 0.5f
        findViewById<TextView>(R.id.eiiu_wjudjpl_gqwsuo).textSize = if (position == 1) 17f else 16f
        findViewById<View>(R.id.rmfnx_cbehd_pzxuwg_jjdm).visibility =
            if (position == 1) View.VISIBLE else View.GONE
    }
    override fun onBackPressed() {
        // The observer is removed first so that no late location result can navigate from a screen
        // that is closing.
        LocationObservable.getInstance().deleteObserver(observer)
        // An entry from the splash screen returns to HomeActivity with the splash extras and
        // CLEAR_TOP; an entry from home goes to CityManageActivity. Both paths finish this screen.
        if(fromType == TYPE_FROM_SPLASH){
            var intent = Intent(this,HomeActivity::class.java)
            intent.putExtra("tag","splash")
            intent.putExtra("fromTag",1)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }else{
            var intent = Intent(this, CityManageActivity::class.java)
            startActivity(intent)
            finish()
        }

    }

    /**
     * 显示定位权限说明对话框，确认后申请定位权限
     */
    private fun showLocationPermissionDialog(){

        isShowPermissionDialog = true
        var dialog = GpsSettingDialog()
        dialog.setOnLocationDialogClickListener(object : GpsSettingDialog.OnLocationDialogClickListener{
            // Confirm starts the same runtime permission request as requestPermission(); cancel
            // only shows a hint to choose a city by hand.
            override fun onLocationDialogConfirm() {
                requestPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
                )
            }

            override fun onLocationDialogCancel() {
                ToastUtils.showLong("您已取消自动定位，请手动选择城市")
            }
        })
        dialog.show(supportFragmentManager,"")
    }
}
