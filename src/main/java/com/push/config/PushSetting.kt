package com.push.config

import com.common.utils.SpUtils

/**
 * The user's push-message switch, kept in SpUtils. On until the user turns it off.
 */
class PushSetting private constructor() {

    fun getPush(): Boolean = SpUtils.getBoolean(KEY_PUSH, true)

    fun setPush(push: Boolean) = SpUtils.set(KEY_PUSH, push)

    companion object {
        private const val KEY_PUSH = "push_switch"
        private val instance = PushSetting()

        fun getInstance() = instance
    }
}
