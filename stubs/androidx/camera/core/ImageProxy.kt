// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.core

/** One camera frame as handed to an ImageAnalysis.Analyzer. */
interface ImageProxy {
    val imageInfo: ImageInfo

    /** Hands the frame back, so that the next one can come. */
    fun close()
}
