/*
 * Shows one test ad unit, chosen by intent extras, and drives its loading, showing and clearing. A
 * request counter ties every asynchronous callback to the load that started it. reloadAd calls
 * resetState, which bumps the counter, cancels the previous loader and cleans up its preview, then
 * starts a format-specific loader with the new id. Listeners report back through onRequestLoaded,
 * onRequestFailed, updateStatus or onBannerAdFailed. Each of these drops calls whose id no longer
 * matches or that arrive while the activity is finishing. A loaded ad's show action is held until
 * the show button is pressed once.
 */
package com.yandex.mobile.ads.debugpanel

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.yandex.mobile.ads.R
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import yads.AdFormat
import yads.AppOpenLoadCanceller
import yads.AppOpenLoadListener
import yads.InterstitialLoadCanceller
import yads.InterstitialLoadListener
import yads.NativeLoadCanceller
import yads.RewardedLoadCanceller
import yads.RewardedLoadListener
import yads.TestAdUnit
import kotlin.math.roundToInt

class TestAdActivity : Activity() {

    private lateinit var unit: TestAdUnit
    private lateinit var status: TextView
    private lateinit var loadButton: TextView
    private lateinit var showButton: TextView
    internal lateinit var preview: LinearLayout
        private set

    /**
     * Incremented on every reset; a load started at 3 is ignored once a reload moves this to 4.
     */
    private var requestId = 0
    /**
     * Stops the loader of the current interstitial, rewarded, app open or native request; banners
     * set none and are torn down through previewCleanup.
     */
    private var loadCanceller: (() -> Unit)? = null
    /**
     * Set by loadBannerAd or through setPreviewCleanup, and run once by resetState.
     */
    private var previewCleanup: (() -> Unit)? = null
    /**
     * Show action handed over by a loaded ad and consumed by a single click.
     */
    private var pendingShow: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val networkId = intent.getStringExtra(EXTRA_NETWORK_ID)
        val format = intent.getStringExtra(EXTRA_FORMAT)
            ?.let { formatName -> AdFormat.entries.firstOrNull { format -> format.id == formatName } }
        val adUnitId = intent.getStringExtra(EXTRA_AD_UNIT_ID)
        if (
            networkId.isNullOrBlank()
            || format == null
            || adUnitId.isNullOrBlank()
        ) {
            // This returns before any view is assigned, yet onDestroy still runs resetState, so
            // resetState must tolerate uninitialized views.
            finish()
            return
        }
        unit = TestAdUnit(networkId = networkId, format = format, id = adUnitId)

        setContentView(R.layout.debug_panel_test_ad)
        // A missing or blank display name falls back to the network id.
        val networkName = intent.getStringExtra(EXTRA_NETWORK_NAME)
            ?.takeIf { name -> name.isNotBlank() }
            ?: unit.networkId
        findViewById<TextView>(R.id.toolbar_title).text = getString(
            R.string.debug_panel_test_title,
            networkName,
            unit.format.title,
        )
        findViewById<View>(R.id.toolbar_navigation_button).setOnClickListener(::onCloseClick)
        findViewById<View>(R.id.toolbar_share_button).visibility = View.GONE
        status = findViewById(R.id.debug_panel_test_status)
        loadButton = findViewById<TextView>(R.id.debug_panel_test_reload).apply {
            setText(R.string.debug_panel_test_reload)
            setOnClickListener(::onReloadClick)
        }
        showButton = findViewById<TextView>(R.id.debug_panel_test_show).apply {
            setText(R.string.debug_panel_test_show)
            isEnabled = false
            setOnClickListener { view -> onShowClick(this, view) }
        }
        preview = findViewById(R.id.debug_panel_test_preview)

        reloadAd()
    }

    override fun onDestroy() {
        resetState()
        super.onDestroy()
    }

    private fun resetState() {
        // Invalidates callbacks of the previous request.
        requestId++
        loadCanceller?.invoke()
        loadCanceller = null
        previewCleanup?.invoke()
        previewCleanup = null
        pendingShow = null
        // After the early finish in onCreate these properties were never assigned, and reading
        // them would throw.
        if (::showButton.isInitialized) {
            showButton.isEnabled = false
        }
        if (::preview.isInitialized) {
            preview.removeAllViews()
        }
    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) = finish()

    @Suppress("UNUSED_PARAMETER")
    private fun onShowClick(caller: TextView, view: View) {
        // The action is cleared and the button disabled before invoking it, so a second tap cannot
        // show the same ad again.
        val show = pendingShow
        pendingShow = null
        caller.isEnabled = false
        show?.invoke()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onReloadClick(caller: View) = reloadAd()

    private fun reloadAd() {
        resetState()
        val request = AdRequest.Builder(unit.id).forDebugPanelTest().build()
        // This local copy is taken after resetState has incremented the counter, so every listener
        // created below carries the new id.
        val requestId = requestId

        // Only onRequestLoaded and onRequestFailed enable this button again.
        loadButton.isEnabled = false
        status.setText(R.string.debug_panel_test_loading)
        when (unit.format) {
            AdFormat.BANNER,
            AdFormat.MREC -> loadBannerAd(request, requestId)
            AdFormat.INTERSTITIAL -> InterstitialAdLoader(this).let { loader ->
                loadCanceller = InterstitialLoadCanceller(loader)
                loader.loadAd(request, InterstitialLoadListener(this, requestId))
            }
            AdFormat.REWARDED -> RewardedAdLoader(this).let { loader ->
                loadCanceller = RewardedLoadCanceller(loader)
                loader.loadAd(request, RewardedLoadListener(this, requestId))
            }
            AdFormat.APP_OPEN_AD -> AppOpenAdLoader(this).let { loader ->
                loadCanceller = AppOpenLoadCanceller(loader)
                loader.loadAd(request, AppOpenLoadListener(this, requestId))
            }
            AdFormat.NATIVE -> NativeAdLoader(this).let { loader ->
                loadCanceller = NativeLoadCanceller(loader)
                loader.loadAd(request, NativeAdCallback(this, requestId = requestId))
            }
        }
    }

    internal fun isRequestActive(requestId: Int) =
        requestId == this.requestId && !isFinishing && !isDestroyed

    /**
     * A null show action, as native ads pass, leaves the show button disabled.
     */
    internal fun onRequestLoaded(requestId: Int, show: (() -> Unit)?) {
        if (!isRequestActive(requestId)) return

        status.setText(R.string.debug_panel_test_loaded)
        loadButton.isEnabled = true
        pendingShow = show
        showButton.isEnabled = show != null
    }

    internal fun onRequestFailed(error: AdRequestError, requestId: Int) {
        if (!isRequestActive(requestId)) return

        // Code 4 is reported as no fill.
        val statusRes = if (error.code == 4) {
            R.string.debug_panel_test_no_fill
        } else {
            R.string.debug_panel_test_error
        }
        // Both status strings take the error description as their format argument.
        status.text = getString(statusRes, error.description)
        loadButton.isEnabled = true
    }

    /**
     * Changes only the status text; neither button is touched.
     */
    internal fun updateStatus(statusRes: Int, requestId: Int) {
        if (!isRequestActive(requestId)) return

        status.setText(statusRes)
    }

    internal fun onBannerAdFailed(error: AdError, requestId: Int) {
        // Unlike onRequestFailed, this keeps the load button disabled.
        if (!isRequestActive(requestId)) return

        status.text = getString(R.string.debug_panel_test_error, error.description)
    }

    private fun loadBannerAd(request: AdRequest, requestId: Int) {
        val adView = BannerAdView(this)
        // Converts the screen width to dp and subtracts twice the medium-large spacing, also in
        // dp. For example, 1080 px at density 2.625 gives 411 dp; with a 42 px spacing the inset
        // is 84 / 2.625 = 32 dp, leaving 379 dp.
        val previewWidth = (resources.displayMetrics.widthPixels / resources.displayMetrics.density)
            .roundToInt() -
            (
                resources.getDimensionPixelSize(R.dimen.debug_panel_space_medium_large) * 2 /
                    resources.displayMetrics.density
                ).roundToInt()
        val adSize = if (unit.format == AdFormat.MREC) {
            BannerAdSize.fixed(this, 300, 250)
        } else {
            // The lower bound keeps the sticky width positive when the spacing exceeds a very
            // narrow screen.
            BannerAdSize.sticky(this, previewWidth.coerceAtLeast(1))
        }
        adView.setAdSize(adSize)
        adView.setBannerAdEventListener(BannerEventListener(this, requestId))
        // Cleanup is registered before loading, so a reload or destroy tears down the banner even
        // while its load is still in flight.
        previewCleanup = { destroyBannerAd(adView) }
        // The layout size comes from the ad size in pixels, so the preview reserves exactly the
        // banner's area.
        preview.addView(
            adView,
            ViewGroup.LayoutParams(
                adSize.getWidthInPixels(this),
                adSize.getHeightInPixels(this),
            ),
        )
        adView.loadAd(request)
    }

    private fun destroyBannerAd(adView: BannerAdView) {
        // The listener is detached first, so events raised during destroy do not reach this
        // activity.
        adView.setBannerAdEventListener(null)
        adView.destroy()
    }

    /**
     * Replaces any earlier cleanup without running it; NativeAdCallback sets its destroyer here
     * and clears it on bind failure.
     */
    internal fun setPreviewCleanup(cleanup: (() -> Unit)?) {
        previewCleanup = cleanup
    }

    private companion object {
        /**
         * Intent extra keys read in onCreate; network id, format and ad unit id are required, and
         * the name is optional.
         */
        const val EXTRA_NETWORK_ID = "network_id"
        const val EXTRA_NETWORK_NAME = "network_name"
        const val EXTRA_FORMAT = "format"
        const val EXTRA_AD_UNIT_ID = "ad_unit_id"
    }
}
