// Stand-in for the Baidu OCR UI library (not served by any registry): only the members this app calls.
package com.baidu.ocr.ui.crop

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/** Outlines the crop frame, inset from the view's edges by a tenth of its shorter side, and dims the rest. */
class FrameOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /** The crop frame in this view's coordinates. */
    val frameRect = Rect()
    private val maskPaint = Paint().apply { color = Color.argb(0x80, 0, 0, 0) }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * resources.displayMetrics.density
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val inset = min(w, h) / 10
        frameRect.set(inset, inset, w - inset, h - inset)
    }

    override fun onDraw(canvas: Canvas) {
        val f = frameRect
        val w = width.toFloat()
        canvas.drawRect(0f, 0f, w, f.top.toFloat(), maskPaint)
        canvas.drawRect(0f, f.bottom.toFloat(), w, height.toFloat(), maskPaint)
        canvas.drawRect(0f, f.top.toFloat(), f.left.toFloat(), f.bottom.toFloat(), maskPaint)
        canvas.drawRect(f.right.toFloat(), f.top.toFloat(), w, f.bottom.toFloat(), maskPaint)
        canvas.drawRect(f, framePaint)
    }
}
