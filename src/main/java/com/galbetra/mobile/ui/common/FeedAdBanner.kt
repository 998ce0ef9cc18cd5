/*
 * Shows a banner ad in Compose by hosting the view of a BannerAdManager built for the enclosing
 * Activity. The manager reports the banner height through a listener, and that height becomes the
 * Box height in dp. Each nonzero width measured for the Box is passed back to load as whole dp. On
 * disposal the effect clears the listener and destroys the manager.
 */
package com.galbetra.mobile.ui.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.galbetra.mobile.BannerAdManager

private const val FEED_AD_BLOCK = "AD_UNIT_ID_PLACEHOLDER"

@Composable
fun FeedAdBanner(modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Nothing is drawn when no Activity wraps the context, because the manager is built from an
    // Activity.
    val activity = findActivity(context) ?: return
    val density = LocalDensity.current
    // Keyed on activity, so a new manager is built only when the activity changes.
    val manager = remember(activity) { BannerAdManager(activity, FEED_AD_BLOCK) }
    // Высота баннера в dp — по ней резервируем место под баннер.
    val heightDp = remember(manager) { mutableStateOf(0.dp) }

    DisposableEffect(manager) {
        manager.setHeightListener { h ->
            Log.d("YandexFeedAd", "Feed banner height=$h")
            // The height h arrives in pixels; for example, 150 px at density 2.5 becomes 60.dp.
            heightDp.value = with(density) { h.toDp() }
        }
        // The listener is cleared before destroy, so height updates stop reaching this disposed
        // state.
        onDispose {
            manager.setHeightListener(null)
            manager.destroy()
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(heightDp.value)
            .onSizeChanged { size ->
                if (size.width > 0) {
                    // For example, 1080 px at density 2.75 is about 392.7 dp, which toInt
                    // truncates to 392 for load; this runs again on every size change.
                    val widthDp = with(density) { size.width.toDp() }
                    manager.load(widthDp.value.toInt())
                }
            }
    ) {
        AndroidView(
            factory = { manager.view() },
            modifier = Modifier.fillMaxWidth()
        )
    }
}

private fun findActivity(context: Context): Activity? {
    var current: Context = context
    // Unwraps nested wrappers until an Activity is found or the chain ends.
    while (current is ContextWrapper) {
        if (current is Activity) return current
        current = current.baseContext
    }
    return current as? Activity
}
