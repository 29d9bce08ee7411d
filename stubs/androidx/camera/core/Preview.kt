// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.core

import android.util.Size
import android.view.Surface

/** The viewfinder use case. The stand-in device streams no frames; it keeps its settings and target. */
class Preview private constructor(val targetRotation: Int, val targetResolution: Size?) : UseCase() {
    /** Where preview frames would go; PreviewView hands one out. */
    interface SurfaceProvider

    var surfaceProvider: SurfaceProvider? = null
        private set

    fun setSurfaceProvider(provider: SurfaceProvider?) {
        surfaceProvider = provider
    }

    class Builder {
        private var targetRotation = Surface.ROTATION_0
        private var targetResolution: Size? = null

        fun setTargetRotation(rotation: Int) = apply { targetRotation = rotation }

        fun setTargetResolution(resolution: Size) = apply { targetResolution = resolution }

        fun build() = Preview(targetRotation, targetResolution)
    }
}
