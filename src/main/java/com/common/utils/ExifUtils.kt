package com.common.utils

import androidx.exifinterface.media.ExifInterface

import java.io.IOException

object ExifUtils {

    /**
     * The clockwise rotation (0, 90, 180 or 270) that the EXIF orientation of the image at [path]
     * asks for. 0 when it has no orientation tag or cannot be read.
     */
    fun readPictureDegree(path: String): Int = try {
        ExifInterface(path).rotationDegrees
    } catch (e: IOException) {
        0
    }
}
