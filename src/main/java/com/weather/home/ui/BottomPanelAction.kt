package com.weather.home.ui

import android.content.Intent
import androidx.viewpager2.widget.ViewPager2
import com.common.utils.SpUtils
import com.entity.photo.FileRecord
import com.google.gson.Gson
import com.weather.home.translate.PhotoTranslateActivity
import com.zj.weather.yaoguang.R

class BottomPanelAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        val photos = activity.photos ?: return
        // The watermarked pages, when made, are the ones kept.
        val shown = activity.watermarkPhotos ?: photos
        when (activity.contentType) {
            // Text recognition and test papers: read every page, then the identify dialog saves.
            2, 4 -> {
                activity.showLoading()
                activity.recognizeWords(shown.paths!!, activity.contentType)
            }
            // Photo translation goes on with the page on screen.
            6 -> activity.startActivity(
                Intent(activity, PhotoTranslateActivity::class.java)
                    .putExtra("photos", shown.paths!![activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem])
                    .putExtra("from", "auto")
                    .putExtra("to", "en")
                    .putExtra("fromTxt", "自动检测")
                    .putExtra("toTxt", "英语")
            )
            // Scans are saved as they are: edit mode hands them back (1009), otherwise they become
            // a file record and the caller gets 999.
            else -> if (activity.isEdit) {
                SpUtils.set("isrefresh", true)
                activity.setResult(1009, Intent().putExtra("photos", shown))
                activity.finish()
            } else {
                activity.showLoading()
                val record = FileRecord()
                record.isFolder = false
                record.title = photos.title
                record.creatTime = System.currentTimeMillis()
                record.level = 0
                record.type = activity.contentType
                record.cardType = activity.cardType ?: ""
                record.images = Gson().toJson(shown.paths)
                activity.mViewModel.insertFile(record, "save_insert")
                activity.mViewModel.status.observe(activity) {
                    if (it == "save_insert") {
                        activity.loadingDialog?.dismiss()
                        SpUtils.set("isrefresh", true)
                        activity.setResult(999)
                        activity.finish()
                    }
                }
            }
        }
    }
}
