// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
package com.androidx.wall

/** EventBus message the SDK posts about its wall screen (222: wall closed). */
class PlateWallMsg(private val type: Int) {
    fun getType() = type

    // The app reads the same type under both names.
    fun getMsgType() = type
}
