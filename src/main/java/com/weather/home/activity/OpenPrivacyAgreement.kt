package com.weather.home.activity

import com.ralmevio.ui.WebHelper

class OpenPrivacyAgreement(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // The privacy agreement, by its AgreementActivity key (the cached URL, fetched when none).
        WebHelper.showWeb(activity, "privacy_agreement", "隐私协议", 1)
    }
}
