package com.common.utils

import android.Manifest
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

import androidx.core.content.ContextCompat
import com.weather.home.BootReceiver

/**
 * Permission and keep-alive states shown on the permission settings screen. The Int statuses
 * follow the vendor convention the callers use: 0 granted, 1 not granted.
 */
object DeviceStateUtils {

    /**
     * No public auto-start API: true when the app holds RECEIVE_BOOT_COMPLETED and a boot start
     * has reached its BootReceiver.
     */
    fun isAutoStartEnabled(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECEIVE_BOOT_COMPLETED) ==
                PackageManager.PERMISSION_GRANTED && SpUtils.getBoolean(BootReceiver.BOOT_STARTED)

    /**
     * True when one of this app's components is an active device administrator.
     */
    fun isDeviceManager(context: Context): Boolean {
        val dpm = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        return dpm.activeAdmins?.any { it.packageName == context.packageName } == true
    }

    /**
     * The overlay ("draw over other apps") grant; before API 23 it came with the install.
     */
    fun checkFloatPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    fun getFloatPermissionStatus(context: Context): Int = if (checkFloatPermission(context)) 0 else 1

    /**
     * No public API for vendor "start in background": since API 29 the system lets an app start
     * activities from the background when it holds the overlay grant; before that it always could.
     */
    fun canBackgroundStart(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || checkFloatPermission(context)

    fun getvivoBgStartActivityPermissionStatus(context: Context): Int = if (canBackgroundStart(context)) 0 else 1

    /**
     * No public API for vendor "show on lock screen": answered from the full-screen-intent grant
     * (API 34+ NotificationManager, API 29-33 the install-time permission); before API 29 unrestricted.
     */
    fun canShowLockView(context: Context): Boolean = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ->
            context.getSystemService(NotificationManager::class.java).canUseFullScreenIntent()
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
            context.checkSelfPermission(Manifest.permission.USE_FULL_SCREEN_INTENT) == PackageManager.PERMISSION_GRANTED
        else -> true
    }

    fun getVivoLockStatus(context: Context): Int = if (canShowLockView(context)) 0 else 1

    /**
     * Whether the app is on the battery-optimisation whitelist; Doze does not exist before API 23.
     */
    fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }
}
