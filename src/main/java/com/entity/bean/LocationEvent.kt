package com.entity.bean

/** EventBus message: [code] is a cityId (or -1), [login] names what happened ("city_select", ...). */
data class LocationEvent(val code: Int, val login: String)
