/*
 * Copies the active photo set's paths (watermarkPhotos if present, else photos) into copyPhotos,
 * shows that list in the pager adapter, then opens copy-edit mode.
 */
package com.weather.home.ui

class CopyPhotosToCopyAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        // watermarkPhotos takes precedence over photos when both exist.
        if (activity.watermarkPhotos != null) {
            // A new list is filled, so later edits to copyPhotos leave the source set's list
            // untouched.
            val paths: MutableList<String> = ArrayList()
            paths.addAll(activity.watermarkPhotos!!.paths!!)
            activity.copyPhotos!!.paths = paths
        } else {
            val paths: MutableList<String> = ArrayList()
            paths.addAll(activity.photos!!.paths!!)
            activity.copyPhotos!!.paths = paths
        }
        activity.mAdapter.setNewInstance(activity.copyPhotos!!.paths)
        activity.showCopyEdit()
    }
}
