package com.common.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Date text conversions in the default locale and time zone. */
object DateUtils {

    /** [date] formatted with [pattern]; "" for a null date. */
    fun dateToStr(date: Date?, pattern: String): String =
        if (date == null) "" else SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** [str] parsed with [pattern]; null when it is null or does not match. */
    fun strToDate(str: String?, pattern: String): Date? {
        if (str == null) return null
        return try {
            SimpleDateFormat(pattern, Locale.getDefault()).parse(str)
        } catch (e: ParseException) {
            null
        }
    }

    /** [date] in [pattern] for display in the user's locale, e.g. "yyyy年MM月dd日". */
    fun toLocaleString(date: Date, pattern: String): String = dateToStr(date, pattern)

    /** Epoch milliseconds as compact local time, e.g. "20240315143005", for record titles. */
    fun convertMsToDate(ms: Long): String = dateToStr(Date(ms), "yyyyMMddHHmmss")
}
