// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.core

/** Picks the camera to bind; the stand-in device has one, the back camera. */
class CameraSelector private constructor() {
    companion object {
        @JvmField
        val DEFAULT_BACK_CAMERA = CameraSelector()
    }
}
