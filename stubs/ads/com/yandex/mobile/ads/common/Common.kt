// Stand-in for the ad SDK's common surface (not the SDK): only the members the app calls. It makes no
// network request and draws no ad; a load succeeds on the main looper while the device has a network.
package com.yandex.mobile.ads.common

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log

object YandexAds {
    internal var loggingEnabled = false

    fun enableLogging(enabled: Boolean) {
        loggingEnabled = enabled
    }

    fun initialize(context: Context, onInitialized: () -> Unit) {
        Handler(Looper.getMainLooper()).post(onInitialized)
    }

    internal fun log(message: String) {
        if (loggingEnabled) Log.d("YandexAds", message)
    }

    /** Answers a load on the main looper: loaded while the device has a network, else a network error. */
    internal fun load(context: Context, request: AdRequest, onLoaded: () -> Unit, onFailed: (AdRequestError) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            val online = context.getSystemService(ConnectivityManager::class.java)?.activeNetwork != null
            log("load ${request.adUnitId}: ${if (online) "loaded" else "no network"}")
            if (online) onLoaded() else onFailed(AdRequestError(AdRequestError.NETWORK_ERROR, "No network connection"))
        }
    }

    /** Reports a full-screen ad's show: shown, impression, dismissed, each on the main looper. */
    internal fun show(shown: () -> Unit, impression: () -> Unit, dismissed: () -> Unit) {
        val main = Handler(Looper.getMainLooper())
        main.post(shown)
        main.post(impression)
        main.post(dismissed)
    }
}

class AdRequest private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = AdRequest(adUnitId)
    }
}

class AdRequestError(val code: Int, val description: String) {
    companion object {
        const val NETWORK_ERROR = 3
    }
}

class AdError(val description: String)

class ImpressionData
