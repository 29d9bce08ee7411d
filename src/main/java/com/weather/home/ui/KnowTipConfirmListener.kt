package com.weather.home.ui

import com.eltaza.iksjehss.KnowTipDialog

class KnowTipConfirmListener(private val activity: PhotoPreviewActivity) : KnowTipDialog.OnClickListen {
    override fun onClickConfirm() {
        // Back to the camera, which stays open for another shot since no result is set.
        activity.finish()
    }
}
