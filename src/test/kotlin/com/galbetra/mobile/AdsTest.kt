/*
 * Robolectric tests that drive MainActivity through AppTest's launch, idleFor, compose and app
 * members. They check ad behaviour by counting log lines per tag and by measuring BannerAdView
 * heights. Each test advances the clock with idleFor before asserting a count, so expected moments
 * are bracketed by checks just before and just after them.
 */
package com.galbetra.mobile

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.yandex.mobile.ads.banner.BannerAdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Views of [type] attached under the activity's window. */
fun <T : View> Activity.views(type: Class<T>): List<T> {
    // A depth-first walk that lists a view first and then every descendant of each ViewGroup.
    fun View.all(): List<View> = listOf(this) +
        ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())
    return window.decorView.all().filterIsInstance(type)
}

/**
 * xxhdpi sets the density to 3, so a 50 dp banner measures 150 px.
 */
@Config(qualifiers = "xxhdpi")
class AdsTest : AppTest() {
    /**
     * Counts log entries for the tag whose message contains the text, not only exact matches.
     */
    private fun logs(tag: String, text: String) = ShadowLog.getLogsForTag(tag).count { text in it.msg }
    private fun appOpenShown() = logs("AppOpenAdManager", "App-open ad shown")
    /**
     * Requiring isSelectable picks the tab rather than other nodes showing the same text.
     */
    private fun tab(label: String) = compose.onNode(hasText(label) and isSelectable()).performClick()
    private fun offline() = shadowOf(app.connectivityManager).setDefaultNetworkActive(false)

    private fun bannerHeights(scenario: ActivityScenario<MainActivity>): List<Int> {
        var heights = emptyList<Int>()
        // onActivity runs the block on the main thread before returning, so heights is already set
        // when it is read.
        scenario.onActivity { a -> heights = a.views(BannerAdView::class.java).map { it.height } }
        return heights
    }

    @Test
    fun appOpenAdShownTenSecondsAfterForeground() {
        launch()
        // Nothing is shown at 9.9 s and one ad is shown at 10.1 s, which pins the 10 s delay
        // between the two checks.
        idleFor(9_900)
        assertEquals(0, appOpenShown())
        idleFor(200)
        assertEquals(1, appOpenShown())
    }

    @Test
    fun appOpenDelayRestartsOnReturnAndAdShowsOncePerLaunch() {
        val scenario = launch()
        idleFor(5_000)
        // Backgrounding after 5 s and returning restarts the count; a second return later shows no
        // further ad.
        scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        idleFor(9_900)
        assertEquals(0, appOpenShown())
        idleFor(200)
        assertEquals(1, appOpenShown())
        scenario.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED)
        idleFor(30_000)
        assertEquals(1, appOpenShown())
    }

    @Test
    fun enteringSectionShowsInterstitial() {
        launch()
        idleFor(100)
        tab("Новости")
        idleFor(100)
        assertEquals(1, logs("YandexInterstitial", "Showing"))
    }

    @Test
    fun offlineInterstitialRunsAfterAdWithoutRequest() {
        val scenario = launch()
        idleFor(100)
        offline()
        tab("Новости") // uses up the ad loaded while online
        idleFor(100)
        ShadowLog.clear()
        var afterAd = false
        // The callback must run before any idling, and no preload or show may be logged over the
        // next 10 s.
        scenario.onActivity { app.interstitialAdManager.show(it) { afterAd = true } }
        assertTrue(afterAd)
        idleFor(10_000)
        assertEquals(0, logs("YandexInterstitial", "Starting preload") + logs("YandexInterstitial", "Showing"))
    }

    @Test
    fun repeatedShowWhileTheAdLoadsRunsEveryAfterAd() {
        val scenario = launch()
        idleFor(100)
        var afterAds = 0
        // The first show takes the preloaded ad; the other two wait for the one loaded on demand.
        scenario.onActivity { a -> repeat(3) { app.interstitialAdManager.show(a) { afterAds++ } } }
        idleFor(1_000)
        assertEquals(3, afterAds)
    }

    @Test
    fun feedBannerTakesBannerHeightExceptOnSatelliteAndFullScreenMap() {
        val scenario = launch()
        idleFor(100)
        assertEquals(listOf(150), bannerHeights(scenario)) // 50 dp at density 3
        tab("Спутник")
        idleFor(100)
        assertEquals(emptyList<Int>(), bannerHeights(scenario))
        tab("Установщики")
        idleFor(100)
        assertEquals(listOf(150), bannerHeights(scenario))
        // The full-screen button lives in a lazy item, so it is scrolled into view before it is
        // clicked.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText("На весь экран"))
        compose.onNodeWithText("На весь экран").performClick()
        idleFor(100)
        assertEquals(emptyList<Int>(), bannerHeights(scenario))
    }

    @Test
    fun narrowScreenLoadsBannerAt320dp() {
        // A screen only 280 dp wide still requests a 320x50 dp banner.
        RuntimeEnvironment.setQualifiers("w280dp")
        launch()
        idleFor(100)
        assertEquals(1, logs("YandexBanner", "size=320x50dp"))
    }

    @Test
    fun failedBannerRetriesThreeTimesThirtySecondsApart() {
        offline()
        launch()
        idleFor(100)
        // One load plus three retries, each 30 s after the last; after another 120 s, the count
        // stays at four.
        for (loads in 1..4) {
            assertEquals(loads, logs("YandexBanner", "Loading banner"))
            idleFor(30_000)
        }
        idleFor(120_000)
        assertEquals(4, logs("YandexBanner", "Loading banner"))
    }

    @Test
    fun aDestroyedActivityTakesItsBannerManagerAlong() {
        offline()
        val scenario = launch()
        idleFor(100)
        // A manual offline load on the first activity's manager is followed by recreation. Over
        // the next 120 s, that unit's load is logged only once, so the old manager makes no
        // retries.
        scenario.onActivity { app.bannerManagerFor(it).apply { setHeightListener {} }.load(360) }
        scenario.recreate()
        idleFor(120_000)
        assertEquals(1, logs("YandexBanner", "Loading banner R-M-XXXXXXXX-2"))
    }
}
