package com.common.utils

import android.util.Base64

/** Base64 text for image and video bytes sent to and received from the server. */
object Base64Utils {

    /** [bytes] as one line of Base64, with no line breaks. */
    fun encode(bytes: ByteArray?): String = Base64.encodeToString(bytes, Base64.NO_WRAP)

    /** The bytes in Base64 [data]; line breaks in it are ignored. */
    fun decode(data: String?): ByteArray = Base64.decode(data, Base64.DEFAULT)
}
