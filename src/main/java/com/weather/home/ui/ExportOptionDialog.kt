package com.weather.home.ui

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.weather.home.utils.FileHelper
import com.weather.home.utils.PdfUtils
import com.zj.weather.yaoguang.R

/**
 * Exports all pages or the page on screen (the watermarked ones when made) as the PDF
 * "<time>.pdf", with [qrtext], when there is some, on pages after the images. The listener gets
 * the file's path, or "" when writing failed.
 */
class ExportOptionDialog(private val activity: PhotoPreviewActivity, private val time: Long, private val qrtext: String?) :
    Dialog(activity) {
    interface OnSelectButtonListener {
        fun sure(path: String)
    }

    private var listener: OnSelectButtonListener? = null

    fun setOnSelectButtonListener(listener: OnSelectButtonListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_export_option)
        window?.setLayout((context.resources.displayMetrics.widthPixels * 0.85).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        val paths = (activity.watermarkPhotos ?: activity.photos)?.paths ?: mutableListOf()
        findViewById<TextView>(R.id.export_option_all).setOnClickListener { export(paths) }
        findViewById<TextView>(R.id.export_option_current).setOnClickListener {
            export(listOfNotNull(paths.getOrNull(activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem)))
        }
        findViewById<TextView>(R.id.export_option_cancel).setOnClickListener { dismiss() }
    }

    private fun export(pages: List<String>) {
        val file = FileHelper.getSaveFile(activity, "$time.pdf")
        val done = PdfUtils.createPdf(pages, qrtext, file)
        dismiss()
        listener?.sure(if (done) file.absolutePath else "")
    }
}
