package com.common.utils

object StringUtils {

    /** True for null or "". Blank text such as " " is not empty. */
    fun isEmpty(str: CharSequence?): Boolean = str == null || str.isEmpty()
}
