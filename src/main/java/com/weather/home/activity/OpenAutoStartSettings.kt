/*
 * Picks the auto-start manager screen by exact manufacturer name, checks that some activity can
 * handle it, and otherwise falls back to this app's system details page; the result returns to
 * PermissionSettingsActivity under REQUEST_AUTO_START.
 */
package com.weather.home.activity

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.common.utils.DeviceInfo

class OpenAutoStartSettings(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // Opens the vendor's auto-start manager, or the app's system settings where there is
        // none. Request code 3 refreshes the auto-start row on return.
        var intent = when (DeviceInfo.getManufacturer()) {
            "Xiaomi" -> Intent().setComponent(ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"))
            "vivo" -> Intent().setComponent(ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"))
            "OPPO" -> Intent().setComponent(ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.startupapp.StartupAppListActivity"))
            else -> null
        }
        // Covers both an unmatched manufacturer, including a different spelling such as "xiaomi",
        // which gives null, and a matched one whose screen is not installed; without this,
        // startActivityForResult would throw ActivityNotFoundException.
        if (intent?.resolveActivity(activity.packageManager) == null) {
            intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        }
        activity.startActivityForResult(intent, activity.REQUEST_AUTO_START)
    }
}
