package com.entity.bean

/** The outcome of one location request: [state] 1 on success, 0 on failure. */
data class LocationResult(
    var state: Int? = 0,
    var province: String? = null,
    var city: String? = null,
    var district: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)
