// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.core

/** A camera use case (Preview, ImageCapture, ImageAnalysis) that ProcessCameraProvider binds. */
abstract class UseCase
