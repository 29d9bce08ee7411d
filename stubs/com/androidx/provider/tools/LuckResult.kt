// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
package com.androidx.provider.tools

import android.content.Context
import com.androidx.basis.fore.linser.NetListener

/** Ad SDK set-up. */
object LuckResult {
    var context: Context? = null
        private set

    /** Keeps the application context; there is nothing else to set up, so [listener] finishes at once. */
    fun init(context: Context, listener: NetListener?) {
        this.context = context.applicationContext
        listener?.onFinish()
    }
}
