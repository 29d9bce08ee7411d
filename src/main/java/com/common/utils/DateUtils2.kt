package com.common.utils

import java.util.Date

/** The same conversions as [DateUtils], plus formatting a date for display. */
object DateUtils2 {

    fun dateToStr(date: Date?, pattern: String): String = DateUtils.dateToStr(date, pattern)

    fun strToDate(str: String?, pattern: String): Date? = DateUtils.strToDate(str, pattern)

    /** [date] in [pattern] for display in the user's locale, e.g. "yyyy年MM月dd日". */
    fun toLocaleString(date: Date, pattern: String): String = DateUtils.dateToStr(date, pattern)
}
