/*
 * Creates the activity's UnregisterDialog at step 0 on first use and keeps it on the activity for
 * reuse, setting its listener again on each call so that agreeing calls showUnregisterAccountTwo.
 */
package com.weather.home.activity

import com.eltaza.iksjehss.UnregisterDialog

class ShowUnregisterWarning(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // The first warning (step 0); agreeing leads to the final confirmation.
        if (activity.unregisterAccountDialog == null) {
            activity.unregisterAccountDialog = UnregisterDialog(activity, 0)
        }
        activity.unregisterAccountDialog!!.setSureListen(object : UnregisterDialog.OnClickListen {
            override fun onClickAgree() = activity.showUnregisterAccountTwo()
        })
        activity.unregisterAccountDialog!!.show()
    }
}
