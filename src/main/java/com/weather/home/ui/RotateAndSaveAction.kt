/*
 * Rotates the photos page shown in the pager. It decodes the file, applies the rotation degree
 * read by ExifUtils, turns it a further -90 degrees and saves it as a new time-named PNG. It then
 * replaces that page's path and refreshes only that adapter item.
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

class RotateAndSaveAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        activity.photos?.let {
            // Nothing happens when photos is null or has no paths. The pager's current item is
            // used as an index into photos' paths.
            if (it.paths!!.size > 0) {
                val options = BitmapFactory.Options()
                var bitmap = BitmapFactory.decodeFile(
                    activity.photos!!.paths!!.get(activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem), options)
                val readPictureDegree = ExifUtils.readPictureDegree(
                    activity.photos!!.paths!!.get(activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem)
                )
                // A non-zero degree first rotates the bitmap by that amount, so the -90 turn
                // applies to the page as displayed.
                if (readPictureDegree != 0) {
                    bitmap = bitmap.rotateBitmap(readPictureDegree)
                }
                // Rotate the upright page by -90 degrees
                bitmap = if (bitmap != null) rotatingImageView(-90, bitmap) else null
                bitmap?.let {
                    val newFile: File = FileHelper.getSaveFile(activity, System.currentTimeMillis().toString() + ".png")
                    // If saving fails, the path stays unchanged and the bitmap is not recycled.
                    if (it.saveBitmap(newFile)) {
                        it.recycle()
                        // Only photos is updated here, not watermarkPhotos.
                        val paths = activity.photos!!.paths!!
                        paths[activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem] = newFile.absolutePath
                        activity.mAdapter.notifyItemChanged(
                            activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem
                        )
                    }
                }
            }
        }
    }
}
