package com.galbetra.mobile.ui.satellite

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.galbetra.mobile.util.LocationHelper
import kotlinx.coroutines.launch

// Exposed to the page as `AndroidLocation`; answers with a DOM event carrying the device location.
internal class LocationBridge(
    private val viewContext: Context,
    private val webView: WebView,
) {
    /**
     * Bridge methods run on a background thread, not the main one.
     */
    @JavascriptInterface
    fun requestLocation() {
        // WebView calls must happen on the main thread, so the reply is posted there.
        val main = Handler(Looper.getMainLooper())
        LocationHelper.scope.launch {
            val location = LocationHelper.currentLocation(viewContext)
            main.post {
                // A null location, or a page from another site than the pointer's, gets the error
                // event; the page gets one of the two events in either case.
                if (location == null || !isPointerPage(webView.url)) {
                    webView.evaluateJavascript(
                        "window.dispatchEvent(new CustomEvent('salesat-native-location-error'));",
                        null,
                    )
                } else {
                    webView.evaluateJavascript(
                        "window.dispatchEvent(new CustomEvent('salesat-native-location',{detail:{latitude:${location.latitude},longitude:${location.longitude},accuracy:${location.accuracy.toDouble()}}}));",
                        null,
                    )
                }
            }
        }
    }
}
