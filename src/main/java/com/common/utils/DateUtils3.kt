package com.common.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils3 {

    /** Epoch milliseconds as compact local time, e.g. "20240315143005", for record titles. */
    fun convertMsToDate1(ms: Long): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(ms))
}
