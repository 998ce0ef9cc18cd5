/*
 * Opens SubscriptionActivity with an extra_url extra and reads back two things through
 * Robolectric's WebView shadow: which address it loaded and whether the WebView's parent fills
 * android.R.id.content. An address that is not blank is loaded as given, while a blank one makes
 * the activity load its default address, full screen in both cases.
 */
package com.galbetra.mobile

import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SubscriptionActivityTest : AppTest() {
    /** Address loaded, and whether the WebView's holder fills the content area (Robolectric lays out no WebView itself). */
    private fun open(url: String): Pair<String?, Boolean> {
        val scenario = ActivityScenario.launch<SubscriptionActivity>(
            Intent(app, SubscriptionActivity::class.java).putExtra("extra_url", url),
        )
        idleFor(100)
        var result: Pair<String?, Boolean> = null to false
        scenario.onActivity { a ->
            val web = a.views(WebView::class.java).single()
            val holder = web.parent as View
            val content = a.findViewById<View>(android.R.id.content)!!
            result = shadowOf(web).lastLoadedUrl to (holder.width == content.width && holder.height == content.height)
        }
        // Closing each scenario lets open run twice in one test, with a fresh activity each time.
        scenario.close()
        return result
    }

    @Test
    fun loadsExtraUrlFullScreenElseDefault() {
        assertEquals("https://galbetra.example/pay?plan=1" to true, open("https://galbetra.example/pay?plan=1"))
        // A string of only spaces counts as no address, so the default is expected.
        assertEquals("https://subscribe.example/mobile" to true, open("  "))
    }
}
