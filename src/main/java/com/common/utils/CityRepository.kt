package com.common.utils

import com.entity.bean.AreaEntity
import com.entity.bean.CityInfo
import com.entity.bean.LocationResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.weather.app.AppContext

/**
 * The saved cities (JSON under SpUtils "city_manager", at most [MAX]) and the bundled
 * province/city/district list (assets/city.json). The location city is always first, cityId 1.
 */
object CityRepository {

    private const val KEY = "city_manager"
    private const val MAX = 10
    private val gson = Gson()

    private class AreaData(val hot: List<String>? = null, val provinces: List<AreaEntity>? = null)

    private val areas: AreaData by lazy {
        AppContext.CONTEXT.assets.open("city.json").reader().use { gson.fromJson(it, AreaData::class.java) }
    }

    private val provinces get() = areas.provinces.orEmpty()

    private val allCitys get() = provinces.flatMap { it.children.orEmpty() }

    /** A fresh copy of the saved cities, in their shown order. */
    val selectCitys: MutableList<CityInfo>
        get() = gson.fromJson<MutableList<CityInfo>>(
            SpUtils.getString(KEY), object : TypeToken<ArrayList<CityInfo>>() {}.type
        ) ?: ArrayList()

    @JvmName("selectCityList")
    fun getSelectCitys(): MutableList<CityInfo> = selectCitys

    /** Saves [citys] as the whole list, in this order. */
    fun setCitys(citys: List<CityInfo>) = SpUtils.set(KEY, gson.toJson(citys))

    /** Saves [city] at the end with a new cityId; the first saved city becomes the default. */
    fun insertCity(city: CityInfo): Boolean {
        val citys = selectCitys
        if (citys.size >= MAX) return false
        city.cityId = maxOf(1, citys.maxOfOrNull { it.cityId } ?: 0) + 1
        city.isDefault = citys.none { it.isDefault }
        citys.add(city)
        setCitys(citys)
        return true
    }

    fun deleteCity(city: CityInfo): Boolean {
        val citys = selectCitys
        if (!citys.removeAll { it.cityId == city.cityId }) return false
        setCitys(citys)
        return true
    }

    /** Makes [city] the only default city. */
    fun updateCity(city: CityInfo): Boolean {
        val citys = selectCitys
        if (citys.none { it.cityId == city.cityId }) return false
        citys.forEach { it.isDefault = it.cityId == city.cityId }
        setCitys(citys)
        return true
    }

    /** Sets [city]'s select mark; marking one clears the mark on the others. */
    fun updateCityBean(city: CityInfo, isSelect: Boolean) {
        val citys = selectCitys
        citys.forEach {
            if (it.cityId == city.cityId) it.isSelect = isSelect else if (isSelect) it.isSelect = false
        }
        setCitys(citys)
    }

    fun queryLocationCity(): CityInfo? = selectCitys.firstOrNull { it.isLocation }

    /**
     * Stores a location fix as the location city: 1 when stored (new or changed), 2 when it is the
     * location city already saved, 0 when it has no city name or the list is full.
     */
    fun updateLocation(result: LocationResult): Int {
        val name = result.city
        if (name.isNullOrEmpty()) return 0
        val citys = selectCitys
        val old = citys.firstOrNull { it.isLocation }
        if (old != null && old.city == name && old.district == result.district) return 2
        if (old == null && citys.size >= MAX) return 0
        val area = allCitys.firstOrNull { it.name == name }
        val city = CityInfo(name, area?.children?.firstOrNull { it.name == result.district }?.code ?: area?.code)
        city.cityId = 1
        city.province = result.province
        city.district = result.district
        city.isLocation = true
        city.isDefault = old?.isDefault ?: citys.none { it.isDefault }
        if (old != null) citys.remove(old)
        citys.add(0, city)
        setCitys(citys)
        return 1
    }

    /** The code of the saved city with this [code], or null when none is saved. */
    fun findCityManagerById(code: String?): String? = selectCitys.firstOrNull { it.code == code }?.code

    /** Cities and districts whose name contains [name]; a district keeps its city's name. */
    fun getCitiesByName(name: String): MutableList<CityInfo> {
        val result = ArrayList<CityInfo>()
        for (p in provinces) for (c in p.children.orEmpty()) {
            if (c.name.orEmpty().contains(name)) result.add(CityInfo(c.name, c.code).apply { province = p.name })
            for (d in c.children.orEmpty()) if (d.name.orEmpty().contains(name)) {
                result.add(CityInfo(c.name, d.code).apply { province = p.name; district = d.name })
            }
        }
        return result
    }

    fun getHotCities(): MutableList<CityInfo> = areas.hot.orEmpty().mapNotNull { code ->
        provinces.firstNotNullOfOrNull { p ->
            p.children?.firstOrNull { it.code == code }?.let { CityInfo(it.name, it.code).apply { province = p.name } }
        }
    }.toMutableList()

    fun getProvince(): MutableList<AreaEntity> = provinces.toMutableList()

    /** The cities of the province with this [code]. */
    fun getCitys(code: String): MutableList<AreaEntity> =
        provinces.firstOrNull { it.code == code }?.children.orEmpty().toMutableList()

    /** The districts of the city with this [code]. */
    fun getDistricts(code: String): MutableList<AreaEntity> =
        allCitys.firstOrNull { it.code == code }?.children.orEmpty().toMutableList()
}
