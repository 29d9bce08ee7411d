// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
package com.androidx.provider.callback

/** Ad events; callers override only the ones they need. */
interface ResourceCallback {
    fun onShow() {}
    fun onClose() {}
    fun onError() {}
}
