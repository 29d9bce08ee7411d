// Stand-in for the SMS sign-in service (not served by any registry): only the members this app calls.
package com.auth.sms

import android.util.Log
import java.util.UUID

/**
 * Sign-in by phone number and SMS code. No message is sent: a code counts once one was asked for
 * that number, and any non-empty code then signs in with a fresh token.
 */
object SmsLogin {
    private const val TAG = "SmsLogin"
    private val requested = mutableSetOf<String>()

    /** Asks for a code for [phone]; [callback] gets whether it was "sent". */
    fun sendCode(phone: String, callback: (Boolean) -> Unit) {
        requested.add(phone)
        Log.d(TAG, "code requested for $phone")
        callback(true)
    }

    /** Signs in; [callback] gets the login token, or null when no code was asked for [phone]. */
    fun login(phone: String, code: String, callback: (String?) -> Unit) {
        callback(if (phone in requested && code.isNotEmpty()) UUID.randomUUID().toString() else null)
    }
}
