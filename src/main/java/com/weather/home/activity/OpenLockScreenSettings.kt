package com.weather.home.activity

class OpenLockScreenSettings(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // Lock-screen display sits in the same vendor editor; onResume rechecks the row.
        activity.startActivity(permissionEditorIntent(activity))
    }
}
