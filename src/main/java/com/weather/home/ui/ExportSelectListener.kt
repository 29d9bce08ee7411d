/*
 * Gets the exported file's path from the export dialog. When the path is non-empty, it shows a
 * short toast and opens the file as a PDF.
 */
package com.weather.home.ui

import android.widget.Toast
import com.weather.home.utils.PdfUtils
import java.io.File

class ExportSelectListener(private val activity: PhotoPreviewActivity) : ExportOptionDialog.OnSelectButtonListener {
    override fun sure(path: String) {
        // An empty path means nothing was exported
        if (path.isNotEmpty()) {
            Toast.makeText(activity.getApplication(), "导出成功!", Toast.LENGTH_SHORT).show()
            PdfUtils.openPdfByApp(activity, File(path))
        }
    }
}
