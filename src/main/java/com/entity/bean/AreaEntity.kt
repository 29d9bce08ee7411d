package com.entity.bean

/** A province, city or district from the bundled area list, with its children one level down. */
data class AreaEntity(val name: String? = null, val code: String? = null, val children: List<AreaEntity>? = null)
