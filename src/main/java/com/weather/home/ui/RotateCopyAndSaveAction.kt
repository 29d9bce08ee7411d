/*
 * Does the same degree-corrected -90 rotation as RotateAndSaveAction, but on copyPhotos. The
 * current pager page is decoded, rotated and saved to a new time-named PNG, and its path in
 * copyPhotos is replaced.
 */
package com.weather.home.ui

import android.graphics.BitmapFactory
import androidx.viewpager2.widget.ViewPager2
import com.mirezo.ext.rotatingImageView
import com.mirezo.ext.rotateBitmap
import com.mirezo.ext.saveBitmap
import com.common.utils.ExifUtils
import com.weather.home.utils.FileHelper
import com.zj.weather.yaoguang.R
import java.io.File

class RotateCopyAndSaveAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        activity.copyPhotos?.let {
            // Skipped when copyPhotos is null or empty. CopyPhotosToCopyAction gives the adapter
            // the copyPhotos list, so the current item indexes that list.
            if (it.paths!!.size > 0) {
                val options = BitmapFactory.Options()
                var bitmap = BitmapFactory.decodeFile(
                    activity.copyPhotos!!.paths!!.get(activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem), options)
                val readPictureDegree = ExifUtils.readPictureDegree(
                    activity.copyPhotos!!.paths!!.get(activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem)
                )
                if (readPictureDegree != 0) {
                    bitmap = bitmap.rotateBitmap(readPictureDegree)
                }
                // Rotate the upright page by -90 degrees
                bitmap = if (bitmap != null) rotatingImageView(-90, bitmap) else null
                bitmap?.let { bit ->
                    val newFile: File = FileHelper.getSaveFile(activity, System.currentTimeMillis().toString() + ".png")
                    // The path is replaced only when saving succeeds.
                    if (bit.saveBitmap(newFile)) {
                        bit.recycle()
                        val paths = activity.copyPhotos!!.paths!!
                        paths[activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem] = newFile.absolutePath
                        // The whole adapter is refreshed here, whereas RotateAndSaveAction
                        // refreshes a single item.
                        activity.mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
