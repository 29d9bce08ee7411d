/*
 * Creates the activity's DeleteUserDialog on first use and reuses it after that, setting its
 * listener again on each call so that agreeing leads to showUnregisterAccountTwo.
 */
package com.weather.home.activity

import com.eltaza.iksjehss.DeleteUserDialog

class ShowDeleteUserDialog(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // Deleting the user's data also ends in the final account-deletion confirmation.
        if (activity.deleteUserDialog == null) {
            // Kept on the activity so repeated taps reuse one dialog.
            activity.deleteUserDialog = DeleteUserDialog(activity)
        }
        activity.deleteUserDialog!!.setSureListen(object : DeleteUserDialog.OnClickListen {
            override fun onClickAgree() = activity.showUnregisterAccountTwo()
        })
        activity.deleteUserDialog!!.show()
    }
}
