/*
 * Opens the crop panel by calling showCrop with true.
 */
package com.weather.home.ui

class ShowCropPanelAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        activity.showCrop(true)
    }
}
