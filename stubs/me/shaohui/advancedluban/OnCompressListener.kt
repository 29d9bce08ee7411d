// Stand-in for the AdvancedLuban library (not served by any registry): only the members this app calls.
package me.shaohui.advancedluban

import java.io.File

/** Callbacks of a single-image [Luban.launch], all on the main thread. */
interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File?)
    fun onError(e: Throwable?)
}
