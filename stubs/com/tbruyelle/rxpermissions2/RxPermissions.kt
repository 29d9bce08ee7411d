// Stand-in for the RxPermissions library (not served by any registry): only the members this app calls.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import java.util.concurrent.atomic.AtomicInteger

/** Runtime permissions as Observables; a fragment's requests go through its host activity. */
class RxPermissions private constructor(private val activity: () -> FragmentActivity) {

    constructor(activity: FragmentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Emits one [Permission] for all of [permissions] once the missing ones have been asked for:
     * granted only if every one is granted, with a rationale if any refused one may be asked again.
     */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val emitResult = {
            val host = activity()
            val refused = permissions.filterNot(::isGranted)
            emitter.onNext(Permission(
                permissions.joinToString(", "),
                refused.isEmpty(),
                refused.any { ActivityCompat.shouldShowRequestPermissionRationale(host, it) }
            ))
            emitter.onComplete()
        }
        val missing = permissions.filterNot(::isGranted)
        if (missing.isEmpty()) {
            emitResult()
        } else {
            // The grant state is read back from the system once the dialog answers.
            lateinit var launcher: ActivityResultLauncher<Array<String>>
            launcher = activity().activityResultRegistry.register(
                "RxPermissions#${keys.incrementAndGet()}", ActivityResultContracts.RequestMultiplePermissions()
            ) {
                launcher.unregister()
                emitResult()
            }
            launcher.launch(missing.toTypedArray())
        }
    }

    private companion object {
        val keys = AtomicInteger()
    }
}
