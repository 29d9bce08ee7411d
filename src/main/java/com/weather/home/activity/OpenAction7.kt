package com.weather.home.activity

class OpenAction7(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // The battery whitelist request answers on REQUEST_BACKRUN.
        activity.requestIgnoreBatteryOptimizations()
    }
}
