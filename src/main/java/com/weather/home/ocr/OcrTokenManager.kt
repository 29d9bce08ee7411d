/*
 * Returns the token cached in SpUtils when it is non-empty and its stored expiry is still ahead.
 * Otherwise it fetches a new one with an empty POST to oauth/2.0/token and caches it. Network
 * outcomes reach the listener through a main-thread Handler, while the cached answer is given
 * directly on the caller's thread before initOcr returns.
 */
package com.weather.home.ocr

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.common.utils.SpUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zj.weather.yaoguang.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException

/**
 * The OCR service's access token (OAuth client credentials from the string resources
 * ocr_api_key / ocr_secret_key, at ocr_base_url), kept in SpUtils until a minute before it expires.
 */
object OcrTokenManager {
    interface TokenListener {
        fun onResult(accessToken: String?)
        fun onError(message: String)
    }

    private const val KEY_TOKEN = "ocr_access_token"
    private const val KEY_EXPIRES = "ocr_access_token_expires"
    private val client by lazy { OkHttpClient() }
    private val main = Handler(Looper.getMainLooper())

    /** Hands [listener] the cached token while valid, or a new one; it is called on the main thread. */
    fun initOcr(context: Context, listener: TokenListener) {
        val cached = SpUtils.getString(KEY_TOKEN)
        if (cached.isNotEmpty() && System.currentTimeMillis() < SpUtils.getLong(KEY_EXPIRES)) {
            listener.onResult(cached)
            return
        }
        val url = context.getString(R.string.ocr_base_url).toHttpUrl().newBuilder()
            .addPathSegments("oauth/2.0/token")
            .addQueryParameter("grant_type", "client_credentials")
            .addQueryParameter("client_id", context.getString(R.string.ocr_api_key))
            .addQueryParameter("client_secret", context.getString(R.string.ocr_secret_key))
            .build()
        client.newCall(Request.Builder().url(url).post(ByteArray(0).toRequestBody()).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { listener.onError(e.message ?: "网络错误") }
            }

            override fun onResponse(call: Call, response: Response) {
                // A missing body, unparsable text or a reply that is not a JSON object all yield
                // null here and end in onError.
                val json = response.use { runCatching { JsonParser.parseString(it.body!!.string()) as JsonObject }.getOrNull() }
                val token = json?.get("access_token")?.asString
                if (token.isNullOrEmpty()) {
                    // The server's error_description is passed on when present; otherwise a fixed
                    // message is used.
                    main.post { listener.onError(json?.get("error_description")?.asString ?: "获取识别授权失败") }
                } else {
                    val expiresIn = json?.get("expires_in")?.asLong ?: 0L
                    SpUtils.set(KEY_TOKEN, token)
                    // The stored expiry is one minute early: expires_in 3600 gives now + 3,540,000
                    // ms. A missing expires_in counts as 0, so the expiry is already past and the
                    // next call fetches again.
                    SpUtils.set(KEY_EXPIRES, System.currentTimeMillis() + expiresIn * 1000 - 60_000)
                    main.post { listener.onResult(token) }
                }
            }
        })
    }
}
