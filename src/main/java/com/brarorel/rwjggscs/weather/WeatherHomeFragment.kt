/*
 * Shows the current weather for one saved city as a page of the weather pager. getInstance packs
 * the city into the arguments as JSON, and the page decodes it lazily. initData shows a loading
 * text and asks the view model for the weather. startObserve then fills the views from the reply,
 * or shows a failure text. Scrolling reports its offset to a parent HomeFragment.
 */
package com.brarorel.rwjggscs.weather

import android.os.Bundle
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.common.utils.AirQualityStatus
import com.common.utils.DensityUtils
import com.entity.bean.CityInfo
import com.entity.bean.response.WeatherResponse
import com.google.gson.Gson
import com.viewmodel.weather.WeatherViewModel
import com.weather.home.base.BaseVmFragment
import com.zj.weather.yaoguang.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

/** One page of the weather pager: the current weather of one saved city. */
class WeatherHomeFragment : BaseVmFragment<WeatherViewModel>() {

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_CITY = "city"

        /** [type] is where the page is shown (1: the home weather tab). */
        fun getInstance(type: Int, city: CityInfo): WeatherHomeFragment = WeatherHomeFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_TYPE, type)
                putString(KEY_CITY, Gson().toJson(city))
            }
        }
    }

    /**
     * Decoded on first use from the JSON that getInstance stored; requireArguments throws if the
     * fragment was built without arguments.
     */
    private val city: CityInfo by lazy { Gson().fromJson(requireArguments().getString(KEY_CITY), CityInfo::class.java) }

    override fun setLayoutResId(): Int = R.layout.fragment_weather_home

    override fun initVM(): WeatherViewModel = getViewModel()

    override fun initView() {
        // Scrolling fades in the home toolbar behind the city name.
        requireView().findViewById<NestedScrollView>(R.id.nsv_weather)
            .setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                (parentFragment as? HomeFragment)?.change(DensityUtils.dp2px(200f), scrollY)
            })
    }

    override fun initData() {
        text(R.id.tv_weather_condition, getString(R.string.city_weather_loading))
        // A missing province, city or district is sent as an empty string rather than left out.
        mViewModel.getWeatherInfo(
            mapOf("Content-Type" to "application/x-www-form-urlencoded"),
            mapOf("province" to (city.province ?: ""), "city" to (city.city ?: ""), "area" to (city.district ?: ""))
        )
    }

    override fun startObserve() {
        mViewModel.weather.observe(viewLifecycleOwner) {
            // Any value that is not a WeatherResponse, null included, counts as a failed load.
            if (it is WeatherResponse) show(it)
            else text(R.id.tv_weather_condition, getString(R.string.city_weather_failed))
        }
    }

    private fun show(data: WeatherResponse) {
        text(R.id.tv_weather_temperature, data.temperature?.let { "$it°" } ?: "--")
        text(R.id.tv_weather_condition, data.condition ?: "")
        text(R.id.tv_weather_humidity, getString(R.string.city_weather_humidity, data.humidity ?: "--"))
        // Missing parts are dropped before joining, so a level with no direction shows alone, with
        // no stray space.
        text(R.id.tv_weather_wind, listOfNotNull(data.windDir, data.windLevel).joinToString(" "))
        // The first source is preferred; a missing or non-numeric value there, such as "abc",
        // falls back to the second source's index.
        val aqi = data.mojiData?.aqi?.value?.toIntOrNull() ?: data.hfData?.airquality?.index
        text(R.id.tv_weather_aqi, if (aqi == null) "" else getString(R.string.city_weather_aqi, aqi, AirQualityStatus.getAirQualityText(aqi)))
        text(R.id.tv_weather_update, data.updateTime?.let { getString(R.string.city_weather_update, it) } ?: "")
    }

    /**
     * requireView throws once the view is gone; the observer runs only while viewLifecycleOwner is
     * alive, which keeps this call in range.
     */
    private fun text(id: Int, value: CharSequence) {
        requireView().findViewById<TextView>(id).text = value
    }
}
