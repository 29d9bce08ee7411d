// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.core

import android.net.Uri
import android.util.Size
import android.view.Surface
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor

/**
 * The device's still-capture use case. It is an object because the app imports its constants as
 * `androidx.camera.core.ImageCapture.FLASH_MODE_OFF`, which Kotlin allows only from an object;
 * Builder.build() configures it and returns it.
 *
 * A shot copies the image named by the system property `camera.stub.image` (or, when unset, by
 * [stubImagePath]) into the requested file; with neither set the shot fails.
 */
object ImageCapture : UseCase() {
    const val FLASH_MODE_ON = 1
    const val FLASH_MODE_OFF = 2
    const val CAPTURE_MODE_MAXIMIZE_QUALITY = 0
    const val CAPTURE_MODE_MINIMIZE_LATENCY = 1

    /** The image a shot returns when the system property `camera.stub.image` is unset. */
    var stubImagePath: String? = null

    var flashMode = FLASH_MODE_OFF
    var targetRotation = Surface.ROTATION_0
    var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY
        private set
    var targetResolution: Size? = null
        private set

    /** Saves a shot into the options' file on [executor], then reports to [callback] there. */
    fun takePicture(options: OutputFileOptions, executor: Executor, callback: OnImageSavedCallback) {
        executor.execute {
            val source = System.getProperty("camera.stub.image") ?: stubImagePath
            if (source == null) {
                callback.onError(ImageCaptureException("No camera image: set camera.stub.image or stubImagePath"))
                return@execute
            }
            try {
                File(source).copyTo(options.file, overwrite = true)
            } catch (e: IOException) {
                callback.onError(ImageCaptureException("Could not save the shot to ${options.file}", e))
                return@execute
            }
            callback.onImageSaved(OutputFileResults(Uri.fromFile(options.file)))
        }
    }

    class Metadata {
        var isReversedHorizontal = false
    }

    class OutputFileOptions private constructor(val file: File, val metadata: Metadata) {
        class Builder(private val file: File) {
            private var metadata = Metadata()

            fun setMetadata(metadata: Metadata) = apply { this.metadata = metadata }

            fun build() = OutputFileOptions(file, metadata)
        }
    }

    class OutputFileResults(val savedUri: Uri?)

    interface OnImageSavedCallback {
        fun onImageSaved(outputFileResults: OutputFileResults)
        fun onError(exception: ImageCaptureException)
    }

    class Builder {
        private var captureMode = CAPTURE_MODE_MINIMIZE_LATENCY
        private var flashMode = FLASH_MODE_OFF
        private var targetRotation = Surface.ROTATION_0
        private var targetResolution: Size? = null

        fun setCaptureMode(mode: Int) = apply { captureMode = mode }

        fun setFlashMode(mode: Int) = apply { flashMode = mode }

        fun setTargetRotation(rotation: Int) = apply { targetRotation = rotation }

        fun setTargetResolution(resolution: Size) = apply { targetResolution = resolution }

        fun build() = ImageCapture.also {
            it.captureMode = captureMode
            it.flashMode = flashMode
            it.targetRotation = targetRotation
            it.targetResolution = targetResolution
        }
    }
}
