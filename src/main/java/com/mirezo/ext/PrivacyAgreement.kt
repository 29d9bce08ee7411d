package com.mirezo.ext

import com.common.utils.SpUtils

/**
 * Whether the user has accepted the user and privacy agreements, kept in SpUtils.
 */
object PrivacyAgreement {
    private const val KEY_AGREE = "privacy_agree"

    fun isAgree(): Boolean = SpUtils.getBoolean(KEY_AGREE)

    fun saveAgreement(agree: Boolean) = SpUtils.set(KEY_AGREE, agree)
}
