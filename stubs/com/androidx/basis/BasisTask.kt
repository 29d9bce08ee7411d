// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
@file:Suppress("UNUSED_PARAMETER")
package com.androidx.basis

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.androidx.basis.fore.linser.NetListener
import com.androidx.wall.PlateWallMsg
import org.greenrobot.eventbus.EventBus

/** Remote switches and reports. Every switch is off until a setting or a test turns it on. */
object BasisTask {
    private const val TAG = "BasisTask"

    // Placement ids: plain placement names here, not encrypted ones.
    const val BASIS_ONE = "interstitial"
    const val BASIS_TWO = "full_screen"
    const val BASIS_THREE = "native"
    const val BASIS_FOUR = "reward"
    const val BASIS_SIX = "reward_unlock"

    // Settable switch state, read by isTotalWOnoff, isInsideLOnoff, isInOpen and getLuckGGSSource.
    var totalSwitch = false
    var insideSwitch = false
    var openSwitch = false
    var luckSource = 0
    /** Task event types (1, 3, 5 ...) whose result is true. */
    val taskEvents = mutableSetOf<Int>()

    fun isTotalWOnoff() = totalSwitch

    fun isInsideLOnoff() = insideSwitch

    fun isInOpen(context: Context) = openSwitch

    fun getLuckGGSSource() = luckSource

    fun exeTaskEventResultBoolen(context: Context?, type: Int) = type in taskEvents

    /** The ids are not encrypted in this stand-in, so they come back unchanged. */
    fun decryption(id: String) = id

    /** A placement's entry is its name in this stand-in. */
    fun getBasisEntryByPID(pid: String) = pid

    /** There is no remote config to fetch, so the listener finishes at once. */
    fun getConfAll(listener: NetListener) = listener.onFinish()

    /** The wall shows and closes at once: its close message (type 222) is posted after this returns. */
    fun wallOpen(activity: Activity, show: Boolean): Boolean {
        val opened = show && openSwitch
        if (opened) Handler(Looper.getMainLooper()).post { EventBus.getDefault().post(PlateWallMsg(222)) }
        return opened
    }

    fun uploadClickPriAgree() = Log.d(TAG, "upload: privacy agreement clicked")

    fun uploadLaunchAndBj() = Log.d(TAG, "upload: launch")

    fun uoloadMethActivates(type: String) = Log.d(TAG, "upload: activation $type")
}
