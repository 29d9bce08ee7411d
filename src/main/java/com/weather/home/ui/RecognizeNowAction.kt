package com.weather.home.ui

import android.util.Base64
import androidx.viewpager2.widget.ViewPager2
import com.common.utils.ToastUtils
import com.weather.home.ocr.OcrTokenManager
import com.zj.weather.yaoguang.R
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

class RecognizeNowAction(private val activity: PhotoPreviewActivity) : Function0<Unit> {
    override fun invoke() {
        val index = activity.findViewById<ViewPager2>(R.id.aiv_povo_wxze_bjgnep).currentItem
        val path = (activity.watermarkPhotos ?: activity.photos)?.paths?.getOrNull(index) ?: return
        activity.showLoading()
        when (activity.contentType) {
            // Car models and seals come back as text lines, shown in the identify dialog.
            9, 10 -> activity.recognizeWords(listOf(path), activity.contentType)
            // The others answer through the view model's data, observed in startObserve.
            else -> activity.ocrImage(path) { token, image ->
                when (activity.contentType) {
                    3 -> activity.mViewModel.redWine(token, image)
                    7 -> activity.mViewModel.carQuality(token, image)
                    8 -> activity.mViewModel.landmark(token, image)
                    11 -> activity.mViewModel.businessLicense(token, image)
                }
            }
        }
    }
}

internal fun PhotoPreviewActivity.showLoading() {
    if (loadingDialog == null) {
        loadingDialog = LoadingDialog(this)
    }
    loadingDialog!!.showDialog(supportFragmentManager)
}

/**
 * Compresses the image at [path], gets the OCR token and hands [then] the token and the image as
 * Base64. A failure on the way closes the loading dialog with a toast.
 */
internal fun PhotoPreviewActivity.ocrImage(path: String, then: (token: String, image: String) -> Unit) {
    val failed = {
        loadingDialog?.dismiss()
        ToastUtils.showShort("识别失败，请检查网络后重试")
    }
    Luban.with(this).load(path).ignoreBy(100).setCompressListener(object : OnCompressListener {
        override fun onStart() {}
        override fun onSuccess(file: File) {
            OcrTokenManager.initOcr(this@ocrImage, object : OcrTokenManager.TokenListener {
                override fun onResult(accessToken: String?) {
                    if (accessToken.isNullOrEmpty()) failed()
                    else then(accessToken, Base64.encodeToString(file.readBytes(), Base64.NO_WRAP))
                }

                override fun onError(message: String) = failed()
            })
        }

        override fun onError(e: Throwable) = failed()
    }).launch()
}

/**
 * Recognizes the text of [paths] one page after another into identifyText (refilled in place, the
 * identify dialog holds that list), then shows the identify dialog for [type].
 */
internal fun PhotoPreviewActivity.recognizeWords(paths: List<String>, type: Int, index: Int = 0) {
    if (index == 0) identifyText.clear()
    if (index == paths.size) {
        loadingDialog?.dismiss()
        if (identifyText.isEmpty()) ToastUtils.showShort("无识别结果") else showIdentifyTextDialog(type)
        return
    }
    ocrImage(paths[index]) { token, image ->
        mViewModel.recognizeWords(token, image, type) { words ->
            words?.let { identifyText.addAll(it) }
            recognizeWords(paths, type, index + 1)
        }
    }
}
