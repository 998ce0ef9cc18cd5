/*
 * Finds the device location in one of two ways: the newest cached fix, or a short wait for a fresh
 * one. It also lets WebView JavaScript start the fresh lookup. Both paths first need fine or
 * coarse permission and a LocationManager, and return null if either is missing. currentLocation
 * starts from the cached fix, subscribes to every enabled provider, waits for the first update
 * until the timeout and always unsubscribes afterwards. Bridge runs that lookup on the shared
 * scope and reports the result through one of two callbacks.
 */
package com.galbetra.mobile.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

object LocationHelper {
    /**
     * SupervisorJob keeps one failed lookup from cancelling later ones, and Dispatchers.Main runs
     * the Bridge callbacks on the main thread.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun hasLocationPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    @SuppressLint("MissingPermission")
    fun lastKnownLocation(context: Context): Location? {
        if (!hasLocationPermission(context)) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        return runCatching {
            // The first non-null cached fix, scanning the enabled providers from the end of the
            // list, wins; any exception from the manager yields null.
            lm.getProviders(true)
                .asReversed()
                .firstNotNullOfOrNull { provider -> lm.getLastKnownLocation(provider) }
        }.getOrNull()
    }

    @SuppressLint("MissingPermission")
    suspend fun currentLocation(context: Context, timeoutMs: Long = 12_000): Location? {
        if (!hasLocationPermission(context)) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return null
        // This cached fix is returned when no fresh update arrives in time, and it may itself be
        // null.
        var fallback = lastKnownLocation(lm)
        // The conflated channel keeps only the newest fix, so trySend from the listener never
        // blocks and later updates overwrite earlier ones.
        val fresh = Channel<Location>(Channel.CONFLATED)
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                fresh.trySend(location)
            }

            @Deprecated("Deprecated in Java")
            override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit
            override fun onProviderEnabled(provider: String) = Unit
            override fun onProviderDisabled(provider: String) = Unit
        }
        try {
            // Each provider is registered separately, so one that throws does not stop the others;
            // zero interval and zero distance ask for updates as often as possible.
            lm.getProviders(true).forEach { provider ->
                runCatching {
                    lm.requestLocationUpdates(
                        provider,
                        0L,
                        0f,
                        listener,
                        Looper.getMainLooper(),
                    )
                }
            }
            // This takes the first fix from any provider; with the default 12_000, if none arrives
            // within 12 seconds the cached fallback stays.
            fallback = withTimeoutOrNull(timeoutMs) { fresh.receive() } ?: fallback
        } finally {
            // This always unregisters, even on timeout or coroutine cancellation, so providers
            // stop delivering to the listener.
            runCatching { lm.removeUpdates(listener) }
        }
        return fallback
    }

    @SuppressLint("MissingPermission")
    private fun lastKnownLocation(lm: LocationManager): Location? = runCatching {
        lm.getProviders(true)
            .asReversed()
            .firstNotNullOfOrNull { provider -> lm.getLastKnownLocation(provider) }
    }.getOrNull()

    /**
     * JavaScript interface bridge for WebView to get user location.
     */
    class Bridge(
        private val context: Context,
        private val onLocation: (Location) -> Unit,
        private val onError: () -> Unit,
    ) {
        @JavascriptInterface
        fun requestLocation() {
            // JavascriptInterface methods are called off the main thread, so the lookup is
            // launched and the call returns at once; onError fires when no location is found.
            scope.launch {
                val loc = currentLocation(context)
                if (loc != null) {
                    onLocation(loc)
                } else {
                    onError()
                }
            }
        }
    }
}
