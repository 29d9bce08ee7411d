package com.weather.home.activity

class RequestBatteryWhitelist(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // The battery whitelist request answers on REQUEST_BACKRUN.
        activity.requestIgnoreBatteryOptimizations()
    }
}
