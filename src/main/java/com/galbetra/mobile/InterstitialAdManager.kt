/*
 * Keeps at most one loaded interstitial and shows it on request, running a caller's continuation
 * once the ad is finished with or cannot be shown. preload starts a load unless one is already
 * running or an ad is held. show uses a held ad at once. Otherwise, if online, it records the
 * activity and continuation as pending and relies on the load callback to display the ad.
 * displayAd drops the held ad before showing it and reloads after a dismissal or show failure. A
 * failed load releases any pending continuation at once and retries after five seconds on the main
 * looper.
 */
package com.galbetra.mobile

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

class InterstitialAdManager(
    private val application: Application,
    private val adUnitId: String,
) {
    private val loader = InterstitialAdLoader(application)
    private val connectivityManager =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Non-null only between a successful load and its display.
     */
    private var ad: InterstitialAd? = null
    /**
     * True while a request is in flight, so a second preload call cannot start a parallel load.
     */
    private var loading = false
    /**
     * Set together with pendingAfterAd in show and cleared together in the load callbacks. A later
     * show replaces the activity with its own.
     */
    private var pendingShowActivity: Activity? = null
    private var pendingAfterAd: (() -> Unit)? = null

    init {
        Log.d(TAG, "InterstitialAdManager initialized for ad unit: $adUnitId")
        // Loading at construction lets the first show find an ad already waiting.
        preload()
    }

    fun show(activity: Activity, afterAd: () -> Unit = {}) {
        Log.d(TAG, "show() called, hasLoadedAd=${ad != null}, isLoading=$loading")
        val currentAd = ad
        if (currentAd != null) {
            Log.d(TAG, "Showing preloaded interstitial ad")
            displayAd(currentAd, activity, afterAd)
            return
        }

        // With no ad and no network, the continuation runs straight away so the caller is not left
        // waiting.
        if (!isNetworkConnected()) {
            Log.w(TAG, "No network connection; cannot load ad")
            afterAd()
            return
        }

        Log.d(TAG, "No interstitial ad is ready for $adUnitId; loading it on demand")
        pendingShowActivity = activity
        // A show that is already waiting keeps its afterAd: both run, in order, after the one ad.
        pendingAfterAd = pendingAfterAd?.let { earlier -> { earlier(); afterAd() } } ?: afterAd
        // If a load is already running, this returns early, and that load's onAdLoaded picks up
        // the pending show.
        preload()
    }

    private fun displayAd(
        currentAd: InterstitialAd,
        activity: Activity,
        afterAd: () -> Unit,
    ) {
        // Cleared before showing, so a show during display cannot reuse this ad and the reload in
        // complete passes preload's check.
        ad = null
        // Guards complete against running twice, so afterAd and the reload happen once per display
        // even if the SDK reports both a failure and a dismissal.
        var completed = false
        fun complete() {
            if (!completed) {
                completed = true
                afterAd()
                preload()
            }
        }

        currentAd.setAdEventListener(
            object : InterstitialAdEventListener {
                override fun onAdShown() = Unit

                override fun onAdFailedToShow(adError: AdError) {
                    Log.e(TAG, "Failed to show ad for $adUnitId: ${adError.description}")
                    complete()
                }

                override fun onAdDismissed() = complete()

                override fun onAdClicked() = Unit

                override fun onAdImpression(impressionData: ImpressionData?) = Unit
            },
        )
        currentAd.show(activity)
    }

    private fun isNetworkConnected(): Boolean {
        // Only checks that a default network exists. It does not check that the network can reach
        // the ad server.
        val hasActiveNetwork = connectivityManager.activeNetwork != null
        Log.d(TAG, "Network connected: $hasActiveNetwork")
        return hasActiveNetwork
    }

    private fun preload() {
        if (loading || ad != null) {
            Log.d(TAG, "Preload skipped: loading=$loading, hasAd=${ad != null}")
            return
        }
        // An offline preload schedules no retry. The next show or completed display tries again.
        if (!isNetworkConnected()) {
            Log.w(TAG, "Cannot preload: no network connection")
            return
        }
        loading = true
        Log.d(TAG, "Starting preload for $adUnitId")
        loader.loadAd(AdRequest.Builder(adUnitId).build(), object : InterstitialAdLoadListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                loading = false
                ad = interstitialAd
                Log.d(TAG, "✓ Ad loaded successfully for $adUnitId")
                val activity = pendingShowActivity
                val afterAd = pendingAfterAd
                // A pending show needs both fields. Otherwise the ad stays stored for the next
                // show call.
                if (activity != null && afterAd != null) {
                    Log.d(TAG, "Showing pending ad after load")
                    pendingShowActivity = null
                    pendingAfterAd = null
                    displayAd(interstitialAd, activity, afterAd)
                } else {
                    Log.d(TAG, "Ad preloaded and ready (no pending show)")
                }
            }

            override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                loading = false
                Log.e(TAG, "✗ Failed to load ad: code=${adRequestError.code}, desc=${adRequestError.description}")
                // The waiting caller gets its continuation without an ad, so its flow goes on.
                pendingShowActivity?.let {
                    pendingShowActivity = null
                    pendingAfterAd?.invoke()
                    pendingAfterAd = null
                }
                // Retries after 5,000 ms through preload's own checks, so the retry chain stops
                // once the device is offline or an ad is held.
                Handler(Looper.getMainLooper()).postDelayed({ preload() }, 5_000)
            }
        })
    }

    private companion object {
        const val TAG = "YandexInterstitial"
    }
}
