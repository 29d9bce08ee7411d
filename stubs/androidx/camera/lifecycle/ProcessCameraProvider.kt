// Stand-in for CameraX (androidx.camera, not on the class path): only the members this app calls.
package androidx.camera.lifecycle

import android.content.Context
import androidx.camera.core.CameraSelector
import androidx.camera.core.UseCase
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.Executor

/** The process's camera. Binding only records the use cases. */
class ProcessCameraProvider private constructor() {
    private val bound = mutableListOf<UseCase>()

    /** The use cases bound now, in bind order. */
    val boundUseCases: List<UseCase> get() = bound

    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase?) {
        bound += useCases.filterNotNull()
    }

    fun unbindAll() = bound.clear()

    /** The provider is ready at once, so its future is already complete. */
    class InstanceFuture internal constructor(private val provider: ProcessCameraProvider) {
        fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)

        fun get() = provider
    }

    companion object {
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context) = InstanceFuture(instance)
    }
}
