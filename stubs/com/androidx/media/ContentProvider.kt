// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
package com.androidx.media

/** Time source; with no server, it is the device clock. */
object ContentProvider {
    fun getTime() = System.currentTimeMillis()
}
