/*
 * Opens the shared edit-content dialog. On confirm it builds a copy of the current photo set,
 * draws the typed text onto every page of the original, and shows the copy in the pager in place
 * of the originals. The copy is stored as activity.watermarkPhotos, which RecognizeNowAction uses
 * ahead of photos.
 */
package com.weather.home.ui

import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.common.utils.ExifUtils
import com.entity.photo.Photo
import com.mirezo.ext.rotateBitmap
import com.zj.weather.yaoguang.R

class WatermarkAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        // Without photos nothing opens.
        val photos = activity.photos ?: return
        // The dialog is created once and reused; each invoke replaces its listener, so a confirm
        // always works on the photos read at the latest invoke.
        if (activity.editContentDialog == null) {
            activity.editContentDialog = EditContentDialog(activity)
        }
        activity.editContentDialog!!.setOnContentListener(object : EditContentDialog.OnContentListener {
            override fun sure(content: String) {
                // The watermark is drawn on the unmarked pages each time, so a new text replaces
                // the old one instead of stacking on it.
                val watermarked = Photo(ArrayList(photos.paths!!), photos.type, photos.title, activity.cardType ?: "", 0, photos.creatTime)
                activity.watermarkPhotos = watermarked
                for (i in photos.paths!!.indices) {
                    val path = photos.paths!![i]
                    // decodeFile ignores the Exif orientation, so the bitmap is turned upright
                    // before it is marked.
                    val degree = ExifUtils.readPictureDegree(path)
                    // A file that cannot be decoded is skipped; i is passed so the page index goes
                    // along with the bitmap.
                    BitmapFactory.decodeFile(path)?.let { if (degree != 0) it.rotateBitmap(degree) else it }
                        ?.let { activity.addWatermark(it, content, i) }
                }
                activity.mAdapter.setNewInstance(watermarked.paths)
                // Two-sided cards show their pages side by side instead of in the pager.
                if (activity.copyPhotos != null) {
                    Glide.with(activity).load(watermarked.paths!![0])
                        .into(activity.findViewById<ImageView>(R.id.eigec_wrams_tkvxtx_utkyi))
                    // The second side is loaded only when there are at least two pages.
                    if (watermarked.paths!!.size >= 2) {
                        Glide.with(activity).load(watermarked.paths!![1])
                            .into(activity.findViewById<ImageView>(R.id.jrwf_geusv_fhwon_jqdwl))
                    }
                }
            }
        })
        activity.editContentDialog!!.show()
    }
}
