// Stand-in for the Luban image compression library (not served by any registry): only the members this app calls.
package top.zibin.luban

import java.io.File

/** Callbacks of [Luban.Builder.launch], all on the main thread. */
interface OnCompressListener {
    fun onStart()
    fun onSuccess(file: File)
    fun onError(e: Throwable)
}
