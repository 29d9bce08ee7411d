/*
 * Offers two top-level helpers: one runs a suspending API call and turns any thrown Exception into
 * ApiResult.Error, and the other asks the ConnectivityManager, via AppContext.CONTEXT, whether the
 * active network counts as online.
 */
package com.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import com.net.api.result.ApiResult
import com.weather.app.AppContext

suspend fun <T : Any> safeApiCall(call: suspend () -> ApiResult<T>): ApiResult<T> {
    return try {
        call.invoke()
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}

fun isInternetAvailable(): Boolean {
    val connectivityManager =
        AppContext.CONTEXT.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // From API 23 the active network's capabilities are read, and a missing network or missing
        // capabilities gives false; only Wi-Fi, cellular or Ethernet count, so a network with only
        // a VPN transport returns false.
        val activeNetwork = connectivityManager?.activeNetwork ?: return false
        val capabilities =
            connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
            else -> false
        }
    } else {
        // Older releases check the NetworkInfo type and accept only Wi-Fi and mobile; a null
        // manager or no active network falls through to false.
        connectivityManager?.activeNetworkInfo?.run {
            return when (type) {
                ConnectivityManager.TYPE_WIFI -> true
                ConnectivityManager.TYPE_MOBILE -> true
                else -> false
            }
        }
    }
    return false
}
