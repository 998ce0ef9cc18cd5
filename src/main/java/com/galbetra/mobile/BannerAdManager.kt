/*
 * Manages one Yandex sticky banner sized to a container width and reports its pixel height to a
 * listener so the host layout can reserve space. view() creates the BannerAdView on first use,
 * load() decides whether a new request is needed, and requestLoad() sets the size and event
 * listener and starts the request. Failures schedule delayed retries on a main-looper handler.
 * Height 0 is reported while loading and after a failure. destroy() cancels retries, drops the
 * listener and destroys the view, after which view() builds a new one.
 */
package com.galbetra.mobile

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import kotlin.math.roundToInt

class BannerAdManager(private val activity: Activity, private val adUnitId: String) {

  private val handler = Handler(Looper.getMainLooper())
  private var bannerAdView: BannerAdView? = null
  private var onHeightChange: ((Int) -> Unit)? = null
  private var loading = false
  private var loadedWidthDp = 0
  private var retriesLeft = 0
  private var retryRunnable: Runnable? = null

  fun view(): BannerAdView {
    if (bannerAdView == null) {
      bannerAdView = BannerAdView(activity)
    }
    return bannerAdView!!
  }

  fun setHeightListener(listener: ((Int) -> Unit)?) { onHeightChange = listener }

  fun load(containerWidthDp: Int) {
    // Widths under 320dp are raised to 320, e.g. 300 becomes 320.
    val safeWidth = containerWidthDp.coerceAtLeast(MIN_WIDTH_DP)
    // loadedWidthDp is set before the request finishes, so a same-width call after a failure is
    // also skipped and only the retry path reloads; the listener just gets the current laid-out
    // height again.
    if (loading || (loadedWidthDp == safeWidth && bannerAdView != null)) {
      val currentHeight = bannerAdView?.height?.takeIf { it > 0 } ?: 0
      if (currentHeight > 0) {
        onHeightChange?.invoke(currentHeight)
      }
      return
    }
    loadedWidthDp = safeWidth
    // Each new width resets the retry budget.
    retriesLeft = RETRY_ATTEMPTS
    requestLoad()
  }

  private fun requestLoad() {
    if (loading) return
    loading = true
    // Reports 0 first so the host collapses the slot until the new banner has a height.
    onHeightChange?.invoke(0)
    val v = view()
    val adSize = BannerAdSize.sticky(activity, loadedWidthDp)
    v.setAdSize(adSize)
    v.setBannerAdEventListener(object : BannerAdEventListener {
      override fun onAdLoaded() {
        loading = false
        retriesLeft = RETRY_ATTEMPTS
        Log.d(TAG, "Banner loaded for $adUnitId")
        // The view's measured height is 0 before layout, so this falls back to the ad size's dp
        // height in px, e.g. 50dp at density 2.75 gives 137.5, rounded to 138.
        val heightPx = v.height.takeIf { it > 0 } ?: adSize.height.takeIf { it > 0 }?.let {
          dpToPx(activity, it)
        } ?: 0
        Log.d(TAG, "Banner height=${heightPx}px")
        onHeightChange?.invoke(heightPx)
      }

      override fun onAdFailedToLoad(adRequestError: AdRequestError) {
        loading = false
        Log.w(TAG, "Banner failed to load: code=${adRequestError.code}, desc=${adRequestError.description}")
        onHeightChange?.invoke(0)
        scheduleRetry()
      }

      override fun onAdClicked() = Unit
      override fun onImpression(impressionData: ImpressionData?) = Unit
    })
    Log.d(TAG, "Loading banner $adUnitId, size=${adSize.width}x${adSize.height}dp")
    v.loadAd(AdRequest.Builder(adUnitId).build())
  }

  private fun scheduleRetry() {
    // With RETRY_ATTEMPTS at 3, a failing banner is requested at most four times in a row; a
    // success resets the budget, and a cleared listener after destroy stops retries.
    if (retriesLeft <= 0 || onHeightChange == null) return
    retriesLeft -= 1
    // Keeps only one retry pending at a time.
    retryRunnable?.let { handler.removeCallbacks(it) }
    retryRunnable = Runnable {
      retryRunnable = null
      // Rechecked when the retry runs, since destroy may have happened during the 30-second wait.
      if (bannerAdView != null && onHeightChange != null) {
        Log.d(TAG, "Retrying banner $adUnitId (left=$retriesLeft)")
        requestLoad()
      }
    }
    handler.postDelayed(retryRunnable!!, RETRY_INTERVAL_MS)
  }

  fun destroy() {
    retryRunnable?.let { handler.removeCallbacks(it) }
    retryRunnable = null
    onHeightChange = null
    bannerAdView?.destroy()
    bannerAdView = null
    // With the width reset, the next load() always issues a new request.
    loadedWidthDp = 0
    loading = false
  }

  companion object {
    private const val TAG = "YandexBanner"
    private const val MIN_WIDTH_DP = 320
    private const val RETRY_ATTEMPTS = 3
    private const val RETRY_INTERVAL_MS = 30_000L

    private fun dpToPx(context: Context, dp: Int): Int =
      (dp * context.resources.displayMetrics.density).roundToInt()
  }
}
