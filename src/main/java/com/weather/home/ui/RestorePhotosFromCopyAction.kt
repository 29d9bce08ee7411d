/*
 * Writes copyPhotos' paths back into the active set (watermarkPhotos if present, else photos),
 * which undoes CopyPhotosToCopyAction. It then reloads the two preview image views from the first
 * two paths and leaves copy-edit mode.
 */
package com.weather.home.ui

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zj.weather.yaoguang.R

class RestorePhotosFromCopyAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        if (activity.watermarkPhotos != null) {
            // A fresh list is built, so the active set does not share its list with copyPhotos.
            val paths: MutableList<String> = ArrayList()
            paths.addAll(activity.copyPhotos!!.paths!!)
            activity.watermarkPhotos!!.paths = paths
            // The first path is loaded unconditionally, so the copied list must hold at least one
            // entry or get(0) throws.
            Glide.with(activity).load(activity.watermarkPhotos!!.paths!!.get(0))
                .into(activity.findViewById<ImageView>(R.id.eigec_wrams_tkvxtx_utkyi))
            // With one page the second preview view is hidden. With two or more it shows the
            // second path.
            if (activity.watermarkPhotos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.watermarkPhotos!!.paths!!.get(1))
                    .into(activity.findViewById<ImageView>(R.id.jrwf_geusv_fhwon_jqdwl))
            } else {
                activity.findViewById<ImageView>(R.id.jrwf_geusv_fhwon_jqdwl).visibility = View.GONE
            }
        } else {
            // The same restore is applied to photos when there is no watermark set.
            val paths: MutableList<String> = ArrayList()
            paths.addAll(activity.copyPhotos!!.paths!!)
            activity.photos!!.paths = paths
            Glide.with(activity).load(activity.photos!!.paths!!.get(0))
                .into(activity.findViewById<ImageView>(R.id.eigec_wrams_tkvxtx_utkyi))
            if (activity.photos!!.paths!!.size >= 2) {
                Glide.with(activity).load(activity.photos!!.paths!!.get(1))
                    .into(activity.findViewById<ImageView>(R.id.jrwf_geusv_fhwon_jqdwl))
            } else {
                activity.findViewById<ImageView>(R.id.jrwf_geusv_fhwon_jqdwl).visibility = View.GONE
            }
        }
        activity.closeCopyEdit()
    }
}
