package com.weather.home.activity

import android.content.Intent
import android.provider.Settings

class OpenUsageAccessSettings(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // Usage access is rechecked only when this request code comes back.
        activity.startActivityForResult(
            Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), activity.RESULT_ACTION_USAGE_ACCESS_SETTINGS
        )
    }
}
