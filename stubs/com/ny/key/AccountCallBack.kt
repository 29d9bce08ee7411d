// Stand-in for the ny app-key SDK (not served by any registry): only the members this app calls.
package com.ny.key

/** Receives the app key (null when none is set). */
interface AccountCallBack {
    fun jishuInfro(key: String?)
}
