// Stand-in for the AdvancedLuban library (not served by any registry): only the members this app calls.
package me.shaohui.advancedluban

import java.io.File

/** Callbacks of a multi-image [Luban.launch], all on the main thread; the list keeps the input order. */
interface OnMultiCompressListener {
    fun onStart()
    fun onSuccess(fileList: MutableList<File>?)
    fun onError(e: Throwable?)
}
