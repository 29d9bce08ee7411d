/*
 * A mutable feedback form, filled through its setters and sent as the JSON body of
 * ApiService.postFeedback, where Gson writes each field under its own name.
 */
package com.network.bean

/**
 * The feedback form as posted to the backend; Gson sends the fields by these names.
 */
class FeedbackRequest {
    private var appSource: String? = null
    private var appVersion: String? = null
    private var deviceId: String? = null
    private var content: String? = null
    private var contactInformation: String? = null
    /**
     * Starts at 1 and is sent as 1 unless setFeedbackType changes it; string fields never set stay
     * null.
     */
    private var feedbackType = 1

    fun setAppSource(appSource: String?) { this.appSource = appSource }

    fun setAppVersion(appVersion: String?) { this.appVersion = appVersion }

    fun setDeviceId(deviceId: String?) { this.deviceId = deviceId }

    fun setContent(content: String?) { this.content = content }

    fun setContactInformation(contactInformation: String?) { this.contactInformation = contactInformation }

    fun setFeedbackType(feedbackType: Int) { this.feedbackType = feedbackType }
}
