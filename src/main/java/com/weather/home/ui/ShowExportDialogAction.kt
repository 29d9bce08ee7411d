/*
 * Opens the export dialog with the current time and photos' qrtext, with ExportSelectListener
 * handling the result. Does nothing when photos is null.
 */
package com.weather.home.ui

class ShowExportDialogAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        activity.photos?.let {
            val exportOptionDialog = ExportOptionDialog(activity, System.currentTimeMillis(), it.qrtext)
            exportOptionDialog.setOnSelectButtonListener(ExportSelectListener(activity))
            exportOptionDialog.show()
        }
    }
}
