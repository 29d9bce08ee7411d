/*
 * Lets the user drill down from province to city to district in a three-column grid and saves the
 * chosen district. The fields province and city record the current level. Both null lists
 * provinces, a set province lists its cities, and both set list districts. A tap at the district
 * level builds a CityInfo and saves it with the ten-city and duplicate-code checks. The back icon
 * pops one level, and setTitleInfo runs after each list load to show or hide the title and back
 * icon.
 */
package com.weather.home.city

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weather.home.HomeActivity
import com.weather.home.base.BaseFragment
import com.entity.bean.AreaEntity
import com.entity.bean.CityInfo
import com.entity.bean.LocationEvent
import com.ui.decoration.SpaceItemDecoration
import com.common.utils.ClickUtils
import com.common.utils.CityRepository
import com.common.utils.DensityUtils
import com.common.utils.ObjectUtils
import com.common.utils.ToastUtils
import com.zj.weather.yaoguang.R
import org.greenrobot.eventbus.EventBus

/**
 * 按省、市、区逐级选择城市
 */
class LocationPickerFragment : BaseFragment() {

    override fun setLayoutResId(): Int {
        return R.layout.fragment_location_picker
    }

    private var clickTime: Long = 0L

    var fromType = 0

    private var isClick = false

    private val mHandler = Handler(Looper.getMainLooper())

    private val adapter by lazy { AreaAdapter(R.layout.item_city) }

    /**
     * The province whose cities or districts are shown. Null means the province list is shown.
     */
    private var province: AreaEntity? = null

    /**
     * The city whose districts are shown. It is only set while province is set.
     */
    private var city: AreaEntity? = null

    /**
     * 返回上一级列表
     */
    private fun goBackOneLevel() {
        Log.i("LocationUtils", "" + (province!!.name ?: ""))
        if (ObjectUtils.isEmpty(province)) {
            return
        }
        // From districts, clearing city reloads the province's cities. From cities, clearing
        // province reloads the province list.
        if (ObjectUtils.isNotEmpty(city)) {
            city = null
            getCityList(province!!)
        } else if (ObjectUtils.isNotEmpty(province)) {
            province = null
            getProvince()
        }
    }

    private fun setTitleInfo() {
        if (ObjectUtils.isEmpty(province)) {
            requireView().findViewById<TextView>(R.id.tv_area_title).visibility =
                View.GONE
            requireView().findViewById<ImageView>(R.id.iv_back).visibility =
                View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_area_title).visibility =
                View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_back).visibility =
                View.VISIBLE
            // With province "P" and no city the title reads "P、". With city "C" as well, it reads
            // "P、C".
            val textValue = "${province?.name ?: ""}、${city?.name ?: ""}"
            requireView().findViewById<TextView>(R.id.tv_area_title).text = textValue
        }
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_area_title).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iv_back).visibility = View.GONE
        requireView().findViewById<RecyclerView>(R.id.rv_city).layoutManager =
            GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.rv_city)
            .addItemDecoration(SpaceItemDecoration(DensityUtils.dp2px(6f)))
        requireView().findViewById<RecyclerView>(R.id.rv_city).adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            if (isClick) return@setOnItemClickListener
            isClick = true
            // Taps less than 1000 ms after the last accepted tap are ignored.
            if (System.currentTimeMillis() - clickTime < 1000L) {
                isClick = false
                return@setOnItemClickListener
            }
            clickTime = System.currentTimeMillis()
            isClick = false
            val cityEntity = adapter.data[position] as AreaEntity
            // The level decides the action. A tap on a province loads its cities, a tap on a city
            // loads its districts, and a tap on a district saves it.
            if (ObjectUtils.isEmpty(province)) {
                getCityList(cityEntity)
            } else if (ObjectUtils.isEmpty(city)) {
                getDistrict(cityEntity)
            } else {
                val citys = CityRepository.getSelectCitys()
                if (citys.size == 10) {
                    ToastUtils.showLong("最多只能添加10个城市")
                    return@setOnItemClickListener
                }
                var isHasCity = false
                for (info in citys) {
                    if (TextUtils.equals(cityEntity.code, info.code)) {
                        isHasCity = true
                    }
                }
                if (isHasCity) {
                    ToastUtils.showLong("当前城市已存在")
                    return@setOnItemClickListener
                }
                // The saved CityInfo takes the city-level name and the district's code. The
                // district name goes to district and the province name to province, and its cityId
                // is what the LocationEvent carries.
                val cityInfo = CityInfo(city!!.name!!, cityEntity.code!!)
                cityInfo.province = province!!.name
                cityInfo.district = cityEntity.name!!
                if (CityRepository.insertCity(cityInfo)) {
                    mHandler.postDelayed({
                        EventBus.getDefault().post(LocationEvent(cityInfo.cityId, "city_select"))
                    }, 100)
                    startActivity(Intent(activity, HomeActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    })
                    activity?.finish()
                } else {
                    ToastUtils.showLong("最多只能添加10个城市")
                }
            }
        }
        val ivBack = requireView().findViewById<ImageView>(R.id.iv_back)
        ClickUtils.doubleClick(ivBack, object : ClickUtils.OnEvent {
            override fun onEventClick() {
                goBackOneLevel()
            }
        }, 1L)
        // Starts at the top level, with province and city both null.
        getProvince()
    }

    private fun getCityList(cityEntity: AreaEntity) {
        // The repository call, which uses code!!, comes before the state change, so a null code
        // throws before province is set. setTitleInfo then reads the new state.
        val citys = CityRepository.getCitys(cityEntity.code!!)
        province = cityEntity
        adapter.setNewInstance(citys)
        setTitleInfo()
    }

    private fun getDistrict(cityEntity: AreaEntity) {
        val district = CityRepository.getDistricts(cityEntity.code!!)
        // City is set only after the districts are fetched, keeping the level fields in step with
        // the list shown.
        city = cityEntity
        adapter.setNewInstance(district)
        setTitleInfo()
    }

    private fun getProvince() {
        // Does not reset province or city. goBackOneLevel clears them before calling it.
        val citys = CityRepository.getProvince()
        adapter.setNewInstance(citys)
        setTitleInfo()
    }

    override fun initData() {
    }
}
