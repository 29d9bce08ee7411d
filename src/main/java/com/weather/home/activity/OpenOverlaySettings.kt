package com.weather.home.activity

import android.content.Intent
import android.net.Uri
import android.provider.Settings

class OpenOverlaySettings(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // The overlay grant; onResume rechecks the row when the user comes back.
        activity.startActivity(
            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        )
    }
}
