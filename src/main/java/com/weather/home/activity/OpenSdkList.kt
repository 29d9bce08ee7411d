package com.weather.home.activity

import com.ralmevio.ui.WebHelper

class OpenSdkList(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // The third-party SDK list, by its AgreementActivity key (the cached URL, fetched when none).
        WebHelper.showWeb(activity, "sdk_list_agreement", "第三方SDK清单", 1)
    }
}
