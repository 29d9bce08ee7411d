package com.weather.home.ui

class BackToHomeAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        // Back to the home screen: 599 also closes the camera that opened this preview. Hidden in
        // edit mode, where no camera is behind this screen.
        val dialog = ConfirmDialog(activity, "提示", "返回首页将放弃已拍摄页面，确认返回吗？")
        dialog.setConfirmListen(object : ConfirmDialog.OnClickListen {
            override fun onClickConfirm() {
                activity.setResult(599)
                activity.finish()
            }
        })
        dialog.show()
    }
}
