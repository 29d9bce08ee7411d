package com.data.entity

/** One card kind offered by the camera's card scan, e.g. "身份证"; [isSelect] marks the highlighted one. */
class CardItem(var type: String?, var isSelect: Boolean = false)
