package com.weather.home.comic

import com.weather.app.AppContext
import com.zj.weather.yaoguang.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Sends a picture to the AI effects endpoint (base URL: string resource comic_base_url) as
 * POST {base}api/comic with a JSON body, and reads the "data" field of the JSON reply.
 */
class ComicRequest {

    /**
     * [type] is the feature (FeatureSelectActivity's type); [image] and [image2] are Base64
     * pictures ("" when unused); [cartoonType] and [hairType] name a style ("" when unused);
     * [targetAge] is -1 when unused.
     */
    fun loadHS(
        type: Int, image: String?, image2: String?, cartoonType: String?, targetAge: Int,
        hairType: String?, callback: ComicCallback
    ) {
        val body = JSONObject()
            .put("type", type)
            .put("image", image)
            .put("image2", image2)
            .put("cartoon_type", cartoonType)
            .put("target_age", targetAge)
            .put("hair_type", hairType)
            .toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder()
            .url(AppContext.CONTEXT.getString(R.string.comic_base_url) + "api/comic")
            .post(body)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.error()

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { if (it.isSuccessful) it.body?.string() else null }
                val data = try {
                    text?.let { JSONObject(it).optString("data") }
                } catch (e: JSONException) {
                    null
                }
                if (data.isNullOrEmpty()) callback.error() else callback.finish(data)
            }
        })
    }

    companion object {
        // The server may take a while to render an effect.
        private val client = OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build()
    }
}
