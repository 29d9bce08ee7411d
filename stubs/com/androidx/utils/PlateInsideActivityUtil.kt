// Stand-in for the androidx ad and remote-switch SDK (not served by any registry): only the members this app calls.
package com.androidx.utils

import android.app.Activity

/** Stack of the app's open activities. */
class PlateInsideActivityUtil private constructor() {
    private val activities = mutableListOf<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    /** Takes [activity] off the stack and finishes it if it is not finishing already. */
    fun finishActivity(activity: Activity) {
        activities.remove(activity)
        if (!activity.isFinishing) activity.finish()
    }

    /** Finishes every activity on the stack, newest first, and empties it. */
    fun popAllActivity() {
        activities.asReversed().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    companion object {
        private val instance = PlateInsideActivityUtil()

        @JvmStatic
        fun getInstance() = instance
    }
}
