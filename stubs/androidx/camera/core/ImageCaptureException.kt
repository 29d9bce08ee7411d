// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.core

/** Why a shot failed; passed to ImageCapture.OnImageSavedCallback.onError. */
class ImageCaptureException(message: String, cause: Throwable? = null) : Exception(message, cause)
