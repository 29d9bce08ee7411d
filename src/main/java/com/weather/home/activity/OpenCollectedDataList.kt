package com.weather.home.activity

import com.ralmevio.ui.WebHelper

class OpenCollectedDataList(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // The detailed list of personal data collected, by its AgreementActivity key (the cached URL, fetched when none).
        WebHelper.showWeb(activity, "detailed_list_agreement", "个人信息收集清单", 1)
    }
}
