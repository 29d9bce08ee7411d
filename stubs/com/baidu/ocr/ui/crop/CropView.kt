// Stand-in for the Baidu OCR UI library (not served by any registry): only the members this app calls.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.exifinterface.media.ExifInterface

/** Shows an image upright and fitted inside the view (centred, aspect kept) and crops parts of it. */
class CropView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    /** Maps bitmap pixels to view coordinates. */
    private val fit = Matrix()
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** Shows the image at [path], turned by its EXIF orientation; null clears the view. */
    fun setFilePath(path: String?) {
        bitmap = path?.let {
            val decoded = BitmapFactory.decodeFile(it)
            val degrees = ExifInterface(it).rotationDegrees
            if (degrees == 0) decoded else Bitmap.createBitmap(
                decoded, 0, 0, decoded.width, decoded.height, Matrix().apply { setRotate(degrees.toFloat()) }, true
            )
        }
        updateFit()
        invalidate()
    }

    /** Cuts out the part of the image under [frame], given in this view's coordinates. */
    fun crop(frame: Rect): Bitmap {
        val source = bitmap!!
        val inverse = Matrix().also { fit.invert(it) }
        val area = RectF(frame).also { inverse.mapRect(it) }
        val region = Rect().also { area.round(it) }
        region.intersect(0, 0, source.width, source.height)
        return Bitmap.createBitmap(source, region.left, region.top, region.width(), region.height())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = updateFit()

    private fun updateFit() {
        val source = bitmap ?: return
        fit.setRectToRect(
            RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()),
            RectF(
                paddingLeft.toFloat(), paddingTop.toFloat(),
                (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()
            ),
            Matrix.ScaleToFit.CENTER
        )
    }

    override fun onDraw(canvas: Canvas) {
        bitmap?.let { canvas.drawBitmap(it, fit, paint) }
    }
}
