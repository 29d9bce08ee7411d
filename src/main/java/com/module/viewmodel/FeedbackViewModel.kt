/*
 * Posts a FeedbackRequest to the backend on viewModelScope and publishes one message per
 * submission through the LiveData that getFeedback exposes.
 */
package com.module.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.network.api.ApiClient
import com.network.bean.FeedbackRequest
import kotlinx.coroutines.launch

/**
 * Posts feedback to the backend; [getFeedback] then carries the message to show.
 */
class FeedbackViewModel : ViewModel() {

    private val feedback = MutableLiveData<String>()

    fun getFeedback(): LiveData<String> = feedback

    fun submitFeedback(request: FeedbackRequest) {
        viewModelScope.launch {
            feedback.value = try {
                val response = ApiClient(2).service.postFeedback(request)
                // Only code 200 counts as success; otherwise the backend's msg is shown, or a
                // fixed failure text when msg is null.
                if (response.code == 200) "提交成功，感谢您的反馈" else response.msg ?: "提交失败"
            } catch (e: Exception) {
                "提交失败，请检查网络"
            }
        }
    }
}
