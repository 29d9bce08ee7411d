/*
 * Drives CameraX. initData waits for the camera provider and binds a preview and the single
 * ImageCapture to the back camera for this activity's lifecycle. The shutter saves a JPEG to a new
 * file and, once it is written, returns its absolute path and finishes. A failed capture shows a
 * toast and leaves the screen open for another try.
 */
package com.weather.home.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.common.utils.StatusBarUtils
import com.common.utils.ToastUtils
import com.weather.home.base.BaseActivity2
import com.zj.weather.yaoguang.R
import java.io.File

/** Takes one photo with the back camera and returns its file path as "imageUri" (RESULT_OK). */
class EditTypeActivity : BaseActivity2() {

    /**
     * Lazy, and built only once, so the instance that initData binds is the same one takePicture
     * uses.
     */
    private val imageCapture by lazy { ImageCapture.Builder().build() }

    override fun setLayoutId(): Int = R.layout.activity_edit_type

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingSmart(this, findViewById(R.id.edit_type_title))
        findViewById<View>(R.id.edit_type_back).setOnClickListener { finish() }
        findViewById<View>(R.id.edit_type_shutter).setOnClickListener { takePicture() }
    }

    override fun initData() {
        val future = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main thread after the future completes, so get() returns
        // without blocking.
        future.addListener({
            val provider = future.get()
            val preview = Preview.Builder().build()
            preview.setSurfaceProvider(findViewById<PreviewView>(R.id.edit_type_preview).surfaceProvider)
            // Clears any earlier bindings so that binding the same use cases again does not
            // conflict.
            provider.unbindAll()
            // Bound to this activity's lifecycle, so the camera stops and is released along with
            // the activity.
            provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture)
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePicture() {
        // Uses the app's external Pictures folder, or internal storage when that folder is
        // unavailable and the call returns null.
        val dir = getExternalFilesDir("Pictures") ?: filesDir
        // The current time in milliseconds gives each shot its own file name.
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        // Callbacks run on the main executor, so setResult, finish and the toast all run on the UI
        // thread.
        imageCapture.takePicture(options, ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageSavedCallback {
            override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                setResult(Activity.RESULT_OK, Intent().putExtra("imageUri", file.absolutePath))
                finish()
            }

            override fun onError(exception: ImageCaptureException) {
                ToastUtils.showLong("拍照失败")
            }
        })
    }
}
