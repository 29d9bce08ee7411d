package com.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import com.entity.bean.LocationResult
import com.weather.app.AppContext
import java.util.Locale
import java.util.Observable
import java.util.Observer
import kotlin.concurrent.thread

/**
 * One location fix at a time through LocationManager, turned into an address by Geocoder. Each
 * [startLocation] ends in exactly one notification, on the main thread, with [city] set
 * (state 1 on success, 0 on failure).
 */
class LocationObservable private constructor() : Observable() {

    var city = LocationResult()
        private set

    private val handler = Handler(Looper.getMainLooper())

    /** The one geocoder every fix goes through (so a test's or run's shadow can answer it). */
    @Suppress("DEPRECATION")
    val geocoder by lazy { Geocoder(AppContext.CONTEXT, Locale.CHINA) }

    fun setObserver(observer: Observer) = addObserver(observer)

    /**
     * Uses the last known position when there is one, otherwise waits for one update; when none
     * comes within [FIX_TIMEOUT_MS] it stops listening and reports the failure.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun startLocation() {
        val manager = AppContext.CONTEXT.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            val provider = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                .firstOrNull { manager.isProviderEnabled(it) } ?: return publish(LocationResult(0))
            val last = manager.getLastKnownLocation(provider) ?: return waitForFix(manager, provider)
            geocode(last)
        } catch (e: SecurityException) {
            publish(LocationResult(0))
        }
    }

    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    private fun waitForFix(manager: LocationManager, provider: String) {
        val waiting = object : LocationListener, Runnable {
            override fun onLocationChanged(location: Location) {
                handler.removeCallbacks(this)
                geocode(location)
            }

            override fun run() {
                manager.removeUpdates(this)
                publish(LocationResult(0))
            }
        }
        manager.requestSingleUpdate(provider, waiting, Looper.getMainLooper())
        handler.postDelayed(waiting, FIX_TIMEOUT_MS)
    }

    /** Geocoding may block on the network, so it runs off the main thread. */
    @Suppress("DEPRECATION")
    private fun geocode(location: Location) {
        thread {
            val result = try {
                val address = geocoder.getFromLocation(location.latitude, location.longitude, 1)?.firstOrNull()
                if (address == null) LocationResult(0)
                else LocationResult(
                    1, address.adminArea, address.locality ?: address.adminArea, address.subLocality,
                    location.latitude, location.longitude
                )
            } catch (e: Exception) {
                LocationResult(0)
            }
            handler.post { publish(result) }
        }
    }

    private fun publish(result: LocationResult) {
        city = result
        setChanged()
        notifyObservers()
    }

    companion object {
        const val FIX_TIMEOUT_MS = 30_000L
        private val single by lazy { LocationObservable() }

        @JvmStatic
        fun getInstance(): LocationObservable = single
    }
}
