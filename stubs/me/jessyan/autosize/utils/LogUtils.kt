// Stand-in for the AndroidAutoSize library (not served by any registry): only the members this app calls.
package me.jessyan.autosize.utils

import android.util.Log

object LogUtils {
    private const val TAG = "AutoSize"

    fun e(message: String?) {
        Log.e(TAG, message.toString())
    }
}
