package com.weather.home.activity

/**
 * Runs after the interstitial shown on the push switch. The switch itself flips and is stored at
 * once by the caller, so nothing is left to do once the ad closes.
 */
object PushSwitchAd : Function0<Unit> {
    override fun invoke() = Unit
}
