package com.entity.bean

/**
 * A saved (or pickable) city. [cityId] is 0 until the city is saved; the location city is always
 * cityId 1. Stored as JSON by CityRepository.
 */
data class CityInfo(var city: String? = null, var code: String? = null) {
    var cityId: Int = 0
    var province: String? = null
    var district: String? = null
    var isLocation: Boolean = false
    var isDefault: Boolean = false
    /** The city the weather pages last showed, marked when the city manager opens. */
    var isSelect: Boolean = false
}
