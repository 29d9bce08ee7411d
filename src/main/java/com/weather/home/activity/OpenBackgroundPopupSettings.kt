package com.weather.home.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.common.utils.DeviceInfo

/**
 * The vendor's per-app permission editor (Xiaomi, vivo), where background pop-up and lock-screen
 * display are granted; the app's system settings elsewhere or when the editor is missing.
 */
internal fun permissionEditorIntent(activity: Activity): Intent {
    val intent = when (DeviceInfo.getManufacturer()) {
        "Xiaomi" -> Intent("miui.intent.action.APP_PERM_EDITOR").putExtra("extra_pkgname", activity.packageName)
        "vivo" -> Intent().setComponent(ComponentName("com.vivo.permissionmanager",
            "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity"))
            .putExtra("packagename", activity.packageName)
        else -> null
    }
    return intent?.takeIf { it.resolveActivity(activity.packageManager) != null }
        ?: Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
}

class OpenBackgroundPopupSettings(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // Background pop-up; onResume rechecks the row when the user comes back.
        activity.startActivity(permissionEditorIntent(activity))
    }
}
