package com.entity.bean

/** EventBus message: [code] is a cityId (or -1), [action] names what happened ("city_select", ...). */
data class LocationEvent(val code: Int, val action: String)
