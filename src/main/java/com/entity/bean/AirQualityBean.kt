package com.entity.bean

/**
 * One pollutant reading of the air-quality tab: [name] is the formula ("PM2.5"), [type] the Chinese
 * name ("细颗粒物"), [value] the concentration and [status] its full band name ("轻度污染").
 */
data class AirQualityBean(val name: String, val type: String, val value: Int, val status: String)
