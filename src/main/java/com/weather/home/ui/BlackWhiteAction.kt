package com.weather.home.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.viewpager2.widget.ViewPager2
import com.common.utils.ExifUtils
import com.mirezo.ext.rotateBitmap
import com.mirezo.ext.saveBitmap
import com.weather.home.utils.FileHelper
import com.zj.weather.yaoguang.R

class BlackWhiteAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        // Black-and-white scan: each pixel goes white or black around the page's mean brightness.
        activity.replaceCurrentPage { bitmap ->
            val pixels = bitmap.pixels()
            val gray = IntArray(pixels.size) {
                (Color.red(pixels[it]) * 299 + Color.green(pixels[it]) * 587 + Color.blue(pixels[it]) * 114) / 1000
            }
            val threshold = gray.average() * 0.85
            for (i in pixels.indices) pixels[i] = if (gray[i] > threshold) Color.WHITE else Color.BLACK
            Bitmap.createBitmap(pixels, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        }
    }
}

internal fun Bitmap.pixels(): IntArray = IntArray(width * height).also { getPixels(it, 0, width, 0, 0, width, height) }

/**
 * Runs [transform] on the page on screen (upright, the watermarked one when there is one) and
 * writes the result as a new timestamped PNG that replaces that page in both photo sets.
 */
internal fun PhotoPreviewActivity.replaceCurrentPage(transform: (Bitmap) -> Bitmap) {
    val index = findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem
    val source = (watermarkPhotos ?: photos)?.paths?.getOrNull(index) ?: return
    val degree = ExifUtils.readPictureDegree(source)
    val bitmap = BitmapFactory.decodeFile(source)?.let { if (degree != 0) it.rotateBitmap(degree) else it } ?: return
    val result = transform(bitmap)
    bitmap.recycle()
    val newFile = FileHelper.getSaveFile(this, System.currentTimeMillis().toString() + ".png")
    if (result.saveBitmap(newFile)) {
        watermarkPhotos?.paths?.set(index, newFile.absolutePath)
        photos?.paths?.set(index, newFile.absolutePath)
        mAdapter.notifyItemChanged(index)
    }
    result.recycle()
}
