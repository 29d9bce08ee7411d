package com.entity.bean.response

/**
 * The `data` of the weather endpoint: the current conditions of one place, plus the air quality
 * and life indices of whichever provider ([weatherProvider] "moji" or "hf") answered.
 */
data class WeatherResponse(
    val weatherProvider: String? = null,
    val temperature: String? = null,
    val condition: String? = null,
    val humidity: String? = null,
    val windDir: String? = null,
    val windLevel: String? = null,
    val updateTime: String? = null,
    val mojiData: MojiData? = null,
    val hfData: HfData? = null
)

/** [liveIndex] maps a date to that day's indices. */
data class MojiData(
    val aqi: MojiAqi? = null,
    val aqiForecast: List<AqiForecastItem>? = null,
    val liveIndex: Map<String, List<LiveIndex>>? = null
)

/** Concentrations are decimal strings; [pubtime] is epoch milliseconds as a string. */
data class MojiAqi(
    val value: String? = null,
    val rank: String? = null,
    val pubtime: String? = null,
    val pm25C: String? = null,
    val pm10C: String? = null,
    val so2C: String? = null,
    val no2C: String? = null,
    val o3C: String? = null,
    val coC: String? = null
)

/** [date] is yyyy-MM-dd. */
data class AqiForecastItem(val date: String? = null, val value: Int = 0)

data class LiveIndex(val code: Int = 0, val name: String = "", val status: String = "")

data class HfData(val airquality: HfAirQuality? = null, val indices: List<HfIndex>? = null)

data class HfAirQuality(val index: Int = 0)

/** [localDateTime] is ISO-8601 with offset, e.g. 2024-05-01T08:00:00+08:00. */
data class HfIndex(val id: Int = 0, val name: String = "", val category: String = "", val localDateTime: String = "")
