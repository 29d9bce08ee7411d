package com.weather.home.ui

import android.graphics.Bitmap
import android.graphics.Color

class RemoveHandwritingAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        // Removes pen marks: coloured pixels (blue, red ink) turn white, while the grey and black
        // print stays.
        activity.replaceCurrentPage { bitmap ->
            val pixels = bitmap.pixels()
            for (i in pixels.indices) {
                val c = pixels[i]
                val r = Color.red(c)
                val g = Color.green(c)
                val b = Color.blue(c)
                if (maxOf(r, g, b) - minOf(r, g, b) > 50) pixels[i] = Color.WHITE
            }
            Bitmap.createBitmap(pixels, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        }
    }
}
