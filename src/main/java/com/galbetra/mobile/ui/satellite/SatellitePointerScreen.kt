/*
 * Shows a screen that hosts the pointer web page in a WebView and gives it the device location in
 * two ways: the browser geolocation prompt, answered by the chrome client, and the AndroidLocation
 * bridge. Location permission is asked for on entry if it is missing, and again whenever the page
 * prompts without it. The launcher result answers any parked geolocation callback and sends the
 * page an error event on refusal. isPointerPage limits both ways to the pointer origin.
 */
package com.galbetra.mobile.ui.satellite

import android.Manifest
import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.runtime.Composable
import com.galbetra.mobile.util.LocationHelper

@OptIn(ExperimentalMaterial3Api::class)
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun SatellitePointerScreen() {
    val context = LocalContext.current
    // Held so the launcher result, which arrives outside the factory, can still reach the page;
    // disposal sets it back to null.
    var webView by remember { mutableStateOf<WebView?>(null) }
    // A single slot for the prompt that waits on the launcher result; it is set in
    // onGeolocationPermissionsShowPrompt and read in the result callback.
    var pendingGeolocation by remember {
        mutableStateOf<Pair<String, GeolocationPermissions.Callback>?>(null)
    }
    // Starts true only when neither permission is held yet, so the entry request below runs only
    // in that case.
    var askPermission by remember { mutableStateOf(!LocationHelper.hasLocationPermission(context)) }
    val locationPermission = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        val granted = result[Manifest.permission.ACCESS_FINE_LOCATION] == true ||
            result[Manifest.permission.ACCESS_COARSE_LOCATION] == true
        // The third argument false means the WebView does not remember the answer, so the page
        // prompts again on a later request.
        pendingGeolocation?.let { (origin, callback) ->
            callback.invoke(origin, granted, false)
        }
        // Cleared so a later launcher result, such as the one from the entry request, cannot
        // answer the same callback twice.
        pendingGeolocation = null
        // On refusal the page still gets an event instead of waiting; on a grant, the location
        // reaches it through the callback above.
        if (!granted) {
            webView?.evaluateJavascript(
                "window.dispatchEvent(new CustomEvent('salesat-native-location-error'));",
                null,
            )
        }
    }

    DisposableEffect(Unit) {
        onDispose {
            webView = null
        }
    }

    // Keyed on askPermission, and the flag is reset before launching, so a recomposition does not
    // start the request again.
    LaunchedEffect(askPermission) {
        if (askPermission) {
            askPermission = false
            locationPermission.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                ),
            )
        }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Satellite Pointer") }) },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.TopStart,
        ) {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { viewContext ->
                    WebView(viewContext).also { view ->
                        webView = view
                        view.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // Scripts must run for the page to work and to call the bridge;
                        // setGeolocationEnabled is what lets the chrome client receive prompts.
                        view.settings.javaScriptEnabled = true
                        view.settings.domStorageEnabled = true
                        view.settings.setGeolocationEnabled(true)
                        view.settings.cacheMode = WebSettings.LOAD_DEFAULT
                        // The bridge gets the view's own context and this WebView, so its answer
                        // goes back to the page that asked.
                        view.addJavascriptInterface(LocationBridge(viewContext, view), "AndroidLocation")
                        view.webChromeClient = object : WebChromeClient() {
                            override fun onGeolocationPermissionsShowPrompt(
                                origin: String,
                                callback: GeolocationPermissions.Callback,
                            ) {
                                // Only the pointer page's own origin gets the location; a site
                                // reached through a link is refused. Permission already held:
                                // answer at once without a system dialog. Otherwise park origin
                                // and callback until the launcher result arrives.
                                if (!isPointerPage(origin)) callback.invoke(origin, false, false)
                                else if (LocationHelper.hasLocationPermission(viewContext)) callback.invoke(origin, true, false)
                                else {
                                    pendingGeolocation = origin to callback
                                    locationPermission.launch(
                                        arrayOf(
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                        ),
                                    )
                                }
                            }
                        }
                        // With a client set, links open inside this WebView instead of an external
                        // browser; isPointerPage then refuses location to other sites.
                        view.webViewClient = object : WebViewClient() {}
                        view.loadUrl("$POINTER_ORIGIN/telegram-app/")
                    }
                },
                // The view goes with the screen: its page, scripts and bridge are not kept alive.
                onRelease = { it.destroy() },
            )
        }
    }
}

internal const val POINTER_ORIGIN = "https://pointer-app.example"

/** True for the pointer's origin itself and for any page under it, with or without a trailing slash. */
internal fun isPointerPage(url: String?) = url != null && "$url/".startsWith("$POINTER_ORIGIN/")
