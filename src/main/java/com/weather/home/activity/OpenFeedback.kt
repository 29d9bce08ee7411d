/*
 * Opens FeedbackActivity from the settings screen, passing feedbackType 1 as an intent extra.
 */
package com.weather.home.activity

import android.content.Intent

class OpenFeedback(private val activity: PermissionSettingsActivity) : Function0<Unit> {
    override fun invoke() {
        // Plain feedback (type 1).
        activity.startActivity(Intent(activity, FeedbackActivity::class.java).putExtra("feedbackType", 1))
    }
}
