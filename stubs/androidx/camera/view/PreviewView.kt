// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.camera.core.Preview

/** The viewfinder view. The stand-in device streams no frames, so it shows only its background. */
class PreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /** Handed to Preview.setSurfaceProvider. */
    val surfaceProvider: Preview.SurfaceProvider = object : Preview.SurfaceProvider {}
}
