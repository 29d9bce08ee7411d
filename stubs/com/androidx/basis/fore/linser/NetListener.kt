// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
package com.androidx.basis.fore.linser

/** Told when a config request has finished. */
abstract class NetListener {
    abstract fun onFinish()
}
