package com.weather.home.activity

import com.eltaza.iksjehss.UnregisterDialog

class ShowUnregisterWarning(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // The first warning (step 0); agreeing leads to the final confirmation.
        if (activity.unRegistAccountDialog == null) {
            activity.unRegistAccountDialog = UnregisterDialog(activity, 0)
        }
        activity.unRegistAccountDialog!!.setSureListen(object : UnregisterDialog.OnClickListen {
            override fun onClickAgree() = activity.showUnRegistAccoutTwo()
        })
        activity.unRegistAccountDialog!!.show()
    }
}
