package com.ralmevio.ui

import android.content.Context
import android.content.Intent

/**
 * Opens a page in AgreementActivity. url is a web address or one of the agreement keys
 * ("privacy_agreement", "user_agreement", "sdk_list_agreement", "detailed_list_agreement");
 * type 0 fetches the agreement list before showing a key's page.
 */
object WebHelper {
    fun showWeb(context: Context, url: String, title: String, type: Int) {
        val intent = Intent(context, AgreementActivity::class.java)
            .putExtra("url", url)
            .putExtra("title", title)
            .putExtra("type", type)
        context.startActivity(intent)
    }
}
