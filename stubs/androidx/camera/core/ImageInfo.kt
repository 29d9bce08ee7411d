// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.core

/** Facts about one frame. */
interface ImageInfo {
    val rotationDegrees: Int
}
