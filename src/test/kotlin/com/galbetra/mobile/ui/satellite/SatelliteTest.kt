/*
 * Checks the satellite tab's WebView: the page it loads, JavaScript being on, the AndroidLocation
 * bridge, the location permission request, and which origins get geolocation. The bridge is called
 * by reflection, as the page would call it. The app answers by evaluating JavaScript that fires
 * either a location event carrying latitude and longitude or an error event, and the test reads
 * that back through Robolectric's lastEvaluatedJavascript.
 */
package com.galbetra.mobile.ui.satellite

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.performClick
import com.galbetra.mobile.AppTest
import com.galbetra.mobile.views
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SatelliteTest : AppTest() {
    /**
     * Holds the permissions the activity last asked for, captured in openSatelliteTab, or an empty
     * list when none were asked for.
     */
    private lateinit var permissions: List<String>

    private fun openSatelliteTab(): WebView {
        val scenario = launch()
        // The selectable node is the tab item, not the home shortcut with the same label.
        compose.onNode(hasText("Спутник") and isSelectable()).performClick()
        compose.waitForIdle()
        lateinit var web: WebView
        scenario.onActivity { a ->
            web = a.views(WebView::class.java).single()
            permissions = shadowOf(a).lastRequestedPermission?.requestedPermissions?.toList().orEmpty()
        }
        return web
    }

    @Test
    fun satelliteTabLoadsPointerPageAndAsksForLocation() {
        val web = openSatelliteTab()
        assertEquals("https://pointer-app.example/telegram-app/", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertTrue(shadowOf(web).getJavascriptInterface("AndroidLocation") != null)
        assertTrue(ACCESS_FINE_LOCATION in permissions)
    }

    /** Calls the bridge by method name, as the page does, and answers with a fix at once; the reply is returned. */
    private fun requestLocationWithFix(web: WebView): String {
        val bridge = shadowOf(web).getJavascriptInterface("AndroidLocation")
        bridge.javaClass.getMethod("requestLocation").invoke(bridge)
        idleFor(100)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.62 }
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        idleFor(100)
        return shadowOf(web).lastEvaluatedJavascript
    }

    @Test
    fun bridgeAnswersWithErrorWithoutFixThenWithLocation() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val web = openSatelliteTab()
        val bridge = shadowOf(web).getJavascriptInterface("AndroidLocation")
        bridge.javaClass.getMethod("requestLocation").invoke(bridge)
        // Permission is granted but no fix comes. After 12.1 s of looper time the last evaluated
        // script is the error event.
        idleFor(12_100)
        assertTrue(shadowOf(web).lastEvaluatedJavascript.contains("'salesat-native-location-error'"))

        // A second request that does get a fix is answered with its coordinates.
        val js = requestLocationWithFix(web)
        assertTrue(js, js.contains("'salesat-native-location',{detail:{latitude:55.75,longitude:37.62"))
    }

    @Test
    fun onlyThePointerPageGetsTheLocation() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        val web = openSatelliteTab()
        val client = shadowOf(web).webChromeClient
        val answers = mutableMapOf<String, Boolean>()
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> answers[origin] = allow }
        // Only the pointer page's origin is allowed geolocation; another origin is refused.
        client.onGeolocationPermissionsShowPrompt("https://pointer-app.example/", callback)
        client.onGeolocationPermissionsShowPrompt("https://elsewhere.example/", callback)
        assertEquals(mapOf("https://pointer-app.example/" to true, "https://elsewhere.example/" to false), answers)
        // Once the WebView shows another page, even a request with a fix gets only the error
        // event.
        web.loadUrl("https://elsewhere.example/")
        assertTrue(requestLocationWithFix(web).contains("'salesat-native-location-error'"))
    }
}
