// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.core

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

/** The frame analysis use case. The stand-in device streams no frames, so the analyzer is only kept. */
class ImageAnalysis private constructor(val targetRotation: Int, val targetResolution: Size?) : UseCase() {
    fun interface Analyzer {
        fun analyze(image: ImageProxy)
    }

    var analyzer: Analyzer? = null
        private set
    var analyzerExecutor: Executor? = null
        private set

    fun setAnalyzer(executor: Executor, analyzer: Analyzer) {
        analyzerExecutor = executor
        this.analyzer = analyzer
    }

    class Builder {
        private var targetRotation = Surface.ROTATION_0
        private var targetResolution: Size? = null

        fun setTargetRotation(rotation: Int) = apply { targetRotation = rotation }

        fun setTargetResolution(resolution: Size) = apply { targetResolution = resolution }

        fun build() = ImageAnalysis(targetRotation, targetResolution)
    }
}
