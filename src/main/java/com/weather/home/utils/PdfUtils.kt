/*
 * Builds a PDF from image paths and optional text, and opens a finished file in a viewer.
 * createPdf fills one PdfDocument a page at a time, finishing each page with newPage numbering
 * before starting the next. It then writes the document to the file and closes it on every path.
 * openPdfByApp shares the file through a content URI.
 */
package com.weather.home.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import androidx.core.content.FileProvider
import com.common.utils.ExifUtils
import com.mirezo.ext.rotateBitmap
import java.io.File
import java.io.IOException
import kotlin.math.min

object PdfUtils {
    // A4 in PDF points, with a half-inch margin
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    private const val MARGIN = 36

    /**
     * Writes [file] as a PDF with one A4 page per image (upright, fitted and centred) and, when
     * [text] is not empty, the text on as many pages as it needs after them. False when writing
     * fails.
     */
    fun createPdf(paths: List<String>, text: String?, file: File): Boolean {
        val document = PdfDocument()
        // The printable area runs from 36 to 559 across and from 36 to 806 down, which is 523 ×
        // 770 points.
        val area = RectF(MARGIN.toFloat(), MARGIN.toFloat(), (PAGE_WIDTH - MARGIN).toFloat(), (PAGE_HEIGHT - MARGIN).toFloat())
        try {
            for (path in paths) {
                val page = document.startPage(newPage(document))
                val degree = ExifUtils.readPictureDegree(path)
                // An image that cannot be decoded still gets a page, left blank. A non-zero EXIF
                // angle is turned upright before the image is measured.
                BitmapFactory.decodeFile(path)?.let { if (degree != 0) it.rotateBitmap(degree) else it }?.let { bitmap ->
                    val scale = min(area.width() / bitmap.width, area.height() / bitmap.height)
                    val w = bitmap.width * scale
                    val h = bitmap.height * scale
                    // The image is centred on the whole page, which matches the area because the
                    // margins are equal. In the example, top = (842 − 392.25) / 2 = 224.875.
                    val left = (PAGE_WIDTH - w) / 2
                    val top = (PAGE_HEIGHT - h) / 2
                    page.canvas.drawBitmap(bitmap, null, RectF(left, top, left + w, top + h), Paint(Paint.FILTER_BITMAP_FLAG))
                    bitmap.recycle()
                }
                document.finishPage(page)
            }
            if (!text.isNullOrEmpty()) {
                val paint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 12f }
                @Suppress("DEPRECATION")
                val layout = StaticLayout(text, paint, area.width().toInt(), Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, false)
                var line = 0
                // Each page takes the whole lines that fit in its area.
                while (line < layout.lineCount) {
                    val top = layout.getLineTop(line)
                    // Each page takes at least one line, even a line taller than the area, so the
                    // loop always moves on. If lines were 17 points tall, 45 would fit (765 ≤ 770)
                    // and the 46th would start the next page.
                    var end = line + 1
                    while (end < layout.lineCount && layout.getLineBottom(end) - top <= area.height()) end++
                    val page = document.startPage(newPage(document))
                    // Translating by −top puts this slice's first line at the top margin. The
                    // clip, in layout coordinates, hides the lines that belong to other pages.
                    page.canvas.translate(area.left, area.top - top)
                    page.canvas.clipRect(0, top, area.width().toInt(), layout.getLineBottom(end - 1))
                    layout.draw(page.canvas)
                    document.finishPage(page)
                    line = end
                }
            }
            file.outputStream().use { document.writeTo(it) }
            return true
        } catch (e: IOException) {
            return false
        } finally {
            document.close()
        }
    }

    private fun newPage(document: PdfDocument) =
        PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, document.pages.size + 1).create()

    /** Opens [file] in a PDF viewer the user picks, through this app's FileProvider. */
    fun openPdfByApp(context: Context, file: File) {
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under one of its paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val view = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/pdf")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(view, "打开PDF")
        // Starting an activity from a context that is not an Activity needs a new task.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
