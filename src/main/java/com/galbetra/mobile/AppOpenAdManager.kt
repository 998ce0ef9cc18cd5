/*
 * Loads and shows a Yandex app-open ad at most once per manager instance, a fixed delay after the
 * app comes to the foreground. The host reports lifecycle through onAppForeground/onAppBackground
 * and setCurrentActivity/clearCurrentActivity, and every public method runs its body through
 * runOnMain. A foreground transition bumps an event id and posts a delayed runnable. When that
 * runnable fires, and again whenever an activity is set or an ad finishes loading after the delay,
 * showIfEligible runs its checks and either shows the cached ad or starts a preload. Going to the
 * background cancels the pending runnable and resets the delay flag.
 */
package com.galbetra.mobile

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import java.lang.ref.WeakReference

/**
 * With the default minIntervalBetweenShowsMs of 0 the spacing check never blocks, because elapsed
 * time since the last show is never negative.
 */
class AppOpenAdManager(
  application: Application,
  private val adUnitId: String,
  private val minIntervalBetweenShowsMs: Long = 0L
) {
  private val adLoader = AppOpenAdLoader(application)
  private val mainHandler = Handler(Looper.getMainLooper())

  private var appOpenAd: AppOpenAd? = null
  private var isLoading = false
  private var isShowing = false
  /**
   * Compared against elapsedRealtime (time since boot), so the initial 0 lets the first show pass
   * the interval check unless the device booted less than one interval ago.
   */
  private var lastShownAtMs = 0L
  private var currentActivityRef: WeakReference<Activity>? = null
  private var isAppInForeground = false
  private var hasShownInLaunch = false
  /**
   * Set only when the delayed runnable fires for the still-current foreground event, so early
   * activity changes or load completions cannot show the ad.
   */
  private var foregroundDelayCompleted = false
  /**
   * Incremented once per foreground transition, which lets the delayed runnable and showIfEligible
   * tell one foreground session from the next.
   */
  private var lastForegroundEventId = 0L
  // Foreground event for which an ad was last shown; -1 means none yet.
  private var lastHandledForegroundEventId = -1L

  fun setCurrentActivity(activity: Activity) {
    runOnMain {
      Log.d(TAG, "setCurrentActivity: ${activity.javaClass.simpleName}")
      currentActivityRef = WeakReference(activity)
      // Before the delay has elapsed, the pending runnable will call showIfEligible itself.
      if (isAppInForeground && foregroundDelayCompleted) {
        showIfEligible()
      }
    }
  }

  fun clearCurrentActivity(activity: Activity) {
    runOnMain {
      Log.d(TAG, "clearCurrentActivity: ${activity.javaClass.simpleName}")
      // Clears the reference only when it holds this same instance, so a late clear from the
      // previous activity does not drop the one set after it.
      if (currentActivityRef?.get() == activity) {
        currentActivityRef?.clear()
        currentActivityRef = null
      }
    }
  }

  fun preload() {
    runOnMain {
      // Allows at most one request in flight and one cached ad; clearLoadedAd empties the cache
      // after dismissal or a show failure, which lets the next preload proceed.
      if (isLoading || appOpenAd != null) {
        Log.d(TAG, "Preload skipped: loading=$isLoading, adLoaded=${appOpenAd != null}")
        return@runOnMain
      }
      isLoading = true
      Log.d(TAG, "Preloading app-open ad for $adUnitId")
      val request = AdRequest.Builder(adUnitId).build()
      val loadListener = object : AppOpenAdLoadListener {
        override fun onAdLoaded(loadedAd: AppOpenAd) {
          isLoading = false
          appOpenAd = loadedAd
          Log.d(TAG, "App-open ad loaded successfully for $adUnitId")
          // A load that finishes after the delay shows the ad at once; the event-id check in
          // showIfEligible prevents a second show for the same foreground.
          if (isAppInForeground && foregroundDelayCompleted) showIfEligible()
        }

        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
          // No retry is scheduled here; the next showIfEligible call that finds no ad starts
          // another preload.
          isLoading = false
          Log.e(TAG, "Failed to load app-open ad for $adUnitId: code=${adRequestError.code}, description=${adRequestError.description}")
        }
      }
      adLoader.loadAd(request, loadListener)
    }
  }

  fun onAppForeground() {
    runOnMain {
      Log.d(TAG, "App in foreground")
      isAppInForeground = true
      foregroundDelayCompleted = false
      // The new id makes any runnable posted for an earlier foreground event exit without showing.
      lastForegroundEventId += 1
      scheduleShowAfterForegroundDelay()
    }
  }

  fun onAppBackground() {
    runOnMain {
      Log.d(TAG, "App in background")
      isAppInForeground = false
      foregroundDelayCompleted = false
      cancelPendingShow()
    }
  }

  fun destroy() {
    runOnMain {
      Log.d(TAG, "Destroying AppOpenAdManager")
      clearLoadedAd()
      currentActivityRef?.clear()
      currentActivityRef = null
    }
  }

  private fun showIfEligible() {
    if (hasShownInLaunch) {
      Log.d(TAG, "App-open ad already shown in this app launch")
      return
    }
    // Both the missing-activity and the missing-ad branches fall back to preload, which does
    // nothing if a load is running or an ad is already cached.
    val activity = currentActivityRef?.get()
    if (activity == null) {
      Log.d(TAG, "No current activity, starting preload")
      preload()
      return
    }
    val loadedAd = appOpenAd
    if (loadedAd == null) {
      Log.d(TAG, "No loaded ad, starting preload")
      preload()
      return
    }
    if (isShowing) {
      Log.d(TAG, "Ad is already showing, skipping")
      return
    }
    // Stops a second show for one foreground event, e.g. when the delayed runnable and a later
    // setCurrentActivity both reach this point.
    if (lastHandledForegroundEventId == lastForegroundEventId) {
      Log.d(TAG, "Already handled this foreground event, skipping")
      return
    }
    val now = SystemClock.elapsedRealtime()
    // Example: interval 60000, last shown at 100000, now 130000; 30000 < 60000, so the ad is
    // skipped.
    if (now - lastShownAtMs < minIntervalBetweenShowsMs) {
      Log.d(TAG, "Too soon to show ad again, last shown ${now - lastShownAtMs}ms ago")
      return
    }
    Log.d(TAG, "Showing app-open ad for $adUnitId")
    loadedAd.setAdEventListener(object : AppOpenAdEventListener {
      override fun onAdShown() {
        Log.d(TAG, "App-open ad shown")
        // isShowing becomes true only in this SDK callback, not at show(), so between show() and
        // onAdShown the event-id check is what blocks a repeat.
        isShowing = true
      }

      override fun onAdFailedToShow(adError: AdError) {
        Log.e(TAG, "Failed to show app-open ad: ${adError.description}")
        isShowing = false
        // Dropping the used ad lets a later preload fetch a fresh one; the listener is detached
        // first.
        clearLoadedAd()
      }

      override fun onAdDismissed() {
        Log.d(TAG, "App-open ad dismissed")
        isShowing = false
        clearLoadedAd()
      }

      override fun onAdClicked() = Unit

      override fun onAdImpression(impressionData: ImpressionData?) = Unit
    })
    loadedAd.show(activity)
    // Recorded right after show() rather than in onAdShown, so even a failed show counts for the
    // interval, event and once-only checks.
    lastShownAtMs = now
    hasShownInLaunch = true
    lastHandledForegroundEventId = lastForegroundEventId
  }

  private fun scheduleShowAfterForegroundDelay() {
    cancelPendingShow()
    val eventId = lastForegroundEventId
    // The runnable captures eventId and rechecks it, so after a background-and-foreground cycle
    // the stale runnable returns early.
    pendingShowRunnable = Runnable {
      pendingShowRunnable = null
      if (!isAppInForeground || eventId != lastForegroundEventId) return@Runnable
      foregroundDelayCompleted = true
      showIfEligible()
    }
    mainHandler.postDelayed(pendingShowRunnable!!, APP_OPEN_DELAY_MS)
  }

  private fun cancelPendingShow() {
    pendingShowRunnable?.let { mainHandler.removeCallbacks(it) }
    pendingShowRunnable = null
  }

  private fun clearLoadedAd() {
    // Detaching the listener stops callbacks from the discarded ad reaching this manager.
    appOpenAd?.setAdEventListener(null)
    appOpenAd = null
  }

  private fun runOnMain(block: () -> Unit) {
    // Runs inline on the main thread; calls from other threads are posted and run later, in
    // posting order.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      block()
    } else {
      mainHandler.post(block)
    }
  }

  /**
   * Holds the single pending delayed show so cancelPendingShow can remove it from mainHandler.
   */
  private var pendingShowRunnable: Runnable? = null

  private companion object {
    const val TAG = "AppOpenAdManager"
    /**
     * Wait between a foreground transition and the first show attempt.
     */
    const val APP_OPEN_DELAY_MS = 10_000L
  }
}
