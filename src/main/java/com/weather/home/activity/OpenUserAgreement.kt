package com.weather.home.activity

import com.ralmevio.ui.WebHelper

class OpenUserAgreement(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // The user agreement, by its AgreementActivity key (the cached URL, fetched when none).
        WebHelper.showWeb(activity, "user_agreement", "用户协议", 1)
    }
}
