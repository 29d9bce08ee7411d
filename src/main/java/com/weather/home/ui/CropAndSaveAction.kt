/*
 * Crops the current pager page to the overlay's frame rectangle and saves the result as a new PNG
 * named with the current time. It then points that page's path in both photo sets at the new file
 * and closes the crop panel.
 */
package com.weather.home.ui

import androidx.viewpager2.widget.ViewPager2
import com.baidu.ocr.ui.crop.CropView
import com.baidu.ocr.ui.crop.FrameOverlayView
import com.mirezo.ext.saveBitmap
import com.weather.home.utils.FileHelper
import com.zj.weather.yaoguang.R
import java.io.File

class CropAndSaveAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        val cropRect = activity.findViewById<FrameOverlayView>(R.id.wau_pylrpv_mpbl).frameRect
        val cropBitmap = activity.findViewById<CropView>(R.id.rbpue_mita_pixxh).crop(cropRect)
        val newFile: File = FileHelper.getSaveFile(activity, System.currentTimeMillis().toString() + ".png")
        // The bitmap is recycled and the paths are replaced only if saving reports success. On
        // failure the page keeps its old file.
        if (cropBitmap.saveBitmap(newFile)) {
            cropBitmap.recycle()
            // The cropped file replaces the current page in both photo sets
            activity.watermarkPhotos?.let {
                // When watermarkPhotos exists it must hold paths, or this line throws.
                val paths = it.paths!!
                paths[activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem] = newFile.absolutePath
            }
            // Unlike watermarkPhotos, photos and its paths must be non-null here.
            val paths = activity.photos!!.paths!!
            paths[activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem] = newFile.absolutePath
            activity.mAdapter.notifyItemChanged(
                activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem
            )
        }
        // The crop panel is hidden whether or not the save succeeded.
        activity.showCrop(false)
    }
}
