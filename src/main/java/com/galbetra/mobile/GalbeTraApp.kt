/*
 * Builds the app-wide objects when the process starts: a Room database and API client feeding the
 * news repository, the connectivity manager, and the interstitial and app-open ad managers. It
 * then schedules background news sync. A lifecycle listener counts started activities, so the
 * app-open manager hears of a foreground when the count rises from zero to one and of a background
 * when it falls back to zero, and it tracks the resumed activity. The banner manager is tied to
 * one activity at a time: bannerManagerFor replaces it when a different activity asks, and the
 * listener destroys it when its owner is destroyed. The lateinit properties are set in onCreate or
 * bannerManagerFor, so reading one earlier throws.
 */
package com.galbetra.mobile

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import androidx.room.Room
import com.galbetra.mobile.data.NewsRepository
import com.galbetra.mobile.data.local.AppDatabase
import com.galbetra.mobile.data.remote.ApiClient
import com.galbetra.mobile.work.NewsSyncWorker
import com.yandex.mobile.ads.common.YandexAds

open class GalbeTraApp : Application() {
    lateinit var repository: NewsRepository
        private set

    lateinit var connectivityManager: ConnectivityManager
        private set

    lateinit var interstitialAdManager: InterstitialAdManager
        private set

    lateinit var appOpenAdManager: AppOpenAdManager
        private set

    lateinit var bannerAdManager: BannerAdManager
        private set

    private var bannerAdManagerOwner: Activity? = null
    /**
     * Number of activities between onStart and onStop. For example, A starts (1, foreground), B
     * starts (2), A stops (1, no event), and B stops (0, background), so moving between screens
     * fires neither event.
     */
    private var startedActivityCount = 0

    private val appLifecycleListener = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

        override fun onActivityStarted(activity: Activity) {
            startedActivityCount += 1
            if (startedActivityCount == 1) {
                appOpenAdManager.onAppForeground()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            appOpenAdManager.setCurrentActivity(activity)
        }

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) {
            // Clamped at zero so a stop with no matching start cannot drive the count negative. A
            // negative count would keep the next start from reaching exactly 1.
            startedActivityCount = (startedActivityCount - 1).coerceAtLeast(0)
            if (startedActivityCount == 0) {
                appOpenAdManager.onAppBackground()
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) {
            appOpenAdManager.clearCurrentActivity(activity)
            // The banner manager goes with its activity, so neither its view nor its retries
            // keep that activity alive.
            if (activity === bannerAdManagerOwner) {
                bannerAdManager.destroy()
                bannerAdManagerOwner = null
            }
        }
    }

    /**
     * Compares by identity, so repeated calls from the same activity return the same instance. A
     * call from a different activity builds a fresh manager bound to that activity.
     */
    fun bannerManagerFor(activity: Activity): BannerAdManager {
        if (bannerAdManagerOwner !== activity) {
            bannerAdManagerOwner = activity
            bannerAdManager = BannerAdManager(activity, AdUnits.BANNER)
        }
        return bannerAdManager
    }

    override fun onCreate() {
        super.onCreate()

        Log.d(TAG, "=== GalbeTraApp.onCreate() ===")
        val db = Room.databaseBuilder(this, AppDatabase::class.java, "sat_news.db").build()
        val api = ApiClient.create()
        // The `!!` makes startup fail at once if the system returns no connectivity service.
        connectivityManager = getSystemService(ConnectivityManager::class.java)!!
        repository = NewsRepository(api, db.newsDao())

        Log.d(TAG, "Initializing YandexAds")
        YandexAds.enableLogging(true)

        Log.d(TAG, "Creating InterstitialAdManager for unit: ${AdUnits.INTERSTITIAL}")
        interstitialAdManager = InterstitialAdManager(
            application = this,
            adUnitId = AdUnits.INTERSTITIAL,
        )
        Log.d(TAG, "InterstitialAdManager created")

        Log.d(TAG, "Creating AppOpenAdManager for unit: ${AdUnits.APP_OPEN}")
        appOpenAdManager = AppOpenAdManager(
            this,
            AdUnits.APP_OPEN,
        )
        // Registered only after appOpenAdManager is assigned, because every callback in the
        // listener calls into it.
        registerActivityLifecycleCallbacks(appLifecycleListener)

        // The app-open preload waits for the SDK's initialization callback rather than running
        // straight after the manager is constructed.
        YandexAds.initialize(this) {
            Log.d(TAG, "YandexAds.initialize() callback invoked, preloading app-open ad")
            appOpenAdManager.preload()
        }

        NewsSyncWorker.schedule(this)
    }

    companion object {
        private const val TAG = "GalbeTraApp"
    }
}
