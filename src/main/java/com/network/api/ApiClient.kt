/*
 * Builds a Retrofit ApiService for each server type and caches it by type, so later ApiClient
 * objects of that type reuse it; the base URL is a string resource read through AppContext.
 */
package com.network.api

import com.weather.app.AppContext
import com.zj.weather.yaoguang.R
import java.util.concurrent.ConcurrentHashMap
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The [service] of one server: type 1 the OCR server, 3 the solar-term server, any other type the backend. */
class ApiClient(private val type: Int) {

    val service: ApiService
        get() = services.getOrPut(type) {
            // AppContext.CONTEXT must already be set by App, or this read fails on first use.
            val baseUrl = AppContext.CONTEXT.getString(
                when (type) {
                    1 -> R.string.base_url_ocr
                    3 -> R.string.base_url_solar
                    else -> R.string.base_url_backend
                }
            )
            Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()).build()
                .create(ApiService::class.java)
        }

    companion object {
        private val services = ConcurrentHashMap<Int, ApiService>()
    }
}
