/*
 * Requests weather from the backend on viewModelScope and posts either the data or an Exception to
 * weather, so observers must check the value's type.
 */
package com.viewmodel.weather

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.network.api.ApiClient
import kotlinx.coroutines.launch

class WeatherViewModel : ViewModel() {

    /** Each reply of [getWeatherInfo]: a WeatherResponse, or the Exception that ended it. */
    val weather = MutableLiveData<Any>()

    fun getWeatherInfo(headers: Map<String, Any>, params: Map<String, Any>) {
        viewModelScope.launch {
            try {
                val response = ApiClient(2).service.postWeatherInfo(headers, params)
                // A 200 reply without data also counts as failure; the exception text is msg, or
                // "code 500" for a 500 reply with no msg.
                weather.value = if (response.code == 200 && response.data != null) response.data
                else Exception(response.msg ?: "code ${response.code}")
            } catch (e: Exception) {
                weather.value = e
            }
        }
    }
}
