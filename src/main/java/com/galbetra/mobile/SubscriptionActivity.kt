/*
 * Shows a full-screen WebView subscription page whose address comes from the launching Intent's
 * extra_url string.
 */
package com.galbetra.mobile

import android.os.Bundle
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

class SubscriptionActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val raw = intent.getStringExtra("extra_url")
        // A missing, empty or whitespace-only extra, such as "  ", falls back to the fixed default
        // page.
        val url = raw?.takeIf { it.isNotBlank() } ?: "https://subscribe.example/mobile"

        // Sets the composed subscription screen for the resolved page address
        setContent {
            // The factory runs once, when the view is created, so the page is not reloaded on
            // recomposition.
            AndroidView(factory = { WebView(it).apply { loadUrl(url) } }, modifier = Modifier.fillMaxSize())
        }
    }
}
