/*
 * Presents an internal banner ad as a CoreCtvBannerAd, casting it to InternalBannerAdImpl to reach
 * its binder, registry and fields. bind uses the binding manager's registry, which maps container
 * view groups to weakly held ads, so that a container shows one ad at a time. The previous
 * occupant and this ad's old view are torn down before a fresh bind. If the bind fails, the
 * registration is rolled back. Listener callbacks and ad info go through the shared converter.
 */
package com.yandex.ads.ctv.banner.converter

import android.view.ViewGroup

import com.yandex.ads.ctv.banner.CoreCtvAdBindingResult
import com.yandex.ads.ctv.banner.CoreCtvBannerAd
import com.yandex.ads.ctv.banner.CoreCtvBannerAdContainer
import com.yandex.ads.ctv.banner.CoreCtvBannerAdEventListener
import com.yandex.ads.ctv.banner.CoreCtvBannerAdInfo

import java.lang.ref.WeakReference

import yads.AdClickResult
import yads.AdEventListener
import yads.BindingFailure
import yads.BindingSuccess
import yads.ImpressionData
import yads.InternalBannerAd
import yads.InternalBannerAdImpl

/**
 * Exposes an internal banner ad as a CoreCtvBannerAd.
 */
internal class CoreCtvBannerAdWrapper(
    private val internalAd: InternalBannerAd,
    private val converter: CoreInternalCtvConverter
) : CoreCtvBannerAd {

    /**
     * For example, binding ad B into a container that holds ad A releases A's view, unregisters A,
     * registers B, clears the container and then asks B's viewBinder to build a new view.
     */
    override fun bind(container: CoreCtvBannerAdContainer): CoreCtvAdBindingResult {
        val ad = internalAd as InternalBannerAdImpl
        val viewGroup = container.viewGroup
        val bindingManager = ad.bindingManager
        val registry = bindingManager.registry
        // Read under the registry lock; the result is null when nothing is registered or the
        // weakly held ad has been collected.
        val boundAd = synchronized(registry.lock) {
            registry.boundAds[viewGroup]?.get()
        }
        // Another ad shown in this container is detached first.
        if (boundAd != null && boundAd != ad) {
            releaseBannerView(boundAd)
            boundAd.bindingManager.registry.remove(boundAd)
        }
        // Removing before putting clears any mapping this ad still has to an earlier container.
        bindingManager.registry.remove(ad)
        bindingManager.registry.put(viewGroup, ad)
        // Drops this ad's previous view, which may be in another container, so that only the new
        // view stays tracked.
        releaseBannerView(ad)
        viewGroup.removeAllViews()
        val bindOutput = ad.viewBinder.bind(viewGroup, ad.adData)
        val result = when (bindOutput.result) {
            is BindingSuccess -> {
                // Held weakly so that releaseBannerView can find and tear down this view on the
                // next bind.
                ad.bannerViewRef = WeakReference(bindOutput.view)
                BindingSuccess
            }
            is BindingFailure -> {
                // Undoes the put above and tears down the half-built view, so no registration
                // remains for a failed bind.
                ad.bindingManager.registry.remove(ad)
                val viewBinder = ad.viewBinder
                val view = bindOutput.view
                viewBinder.tracker.release()
                viewBinder.viewControllers.remove(view)?.destroy()
                view.removeAllViews()
                viewGroup.removeAllViews()
                // The failure object itself is returned so its data reaches toCoreBindingResult.
                bindOutput.result
            }
        }
        return converter.toCoreBindingResult(result)
    }

    // Tears down the ad's current banner view and detaches it from its parent.
    private fun releaseBannerView(ad: InternalBannerAdImpl) {
        // Nothing to release if no view was bound or the view has been garbage-collected.
        val bannerView = ad.bannerViewRef?.get() ?: return
        val viewBinder = ad.viewBinder
        viewBinder.tracker.release()
        viewBinder.viewControllers.remove(bannerView)?.destroy()
        bannerView.removeAllViews()
        (bannerView.parent as? ViewGroup)?.removeView(bannerView)
        ad.bannerViewRef = null
    }

    override fun getAdInfo(): CoreCtvBannerAdInfo {
        return converter.toCoreAdInfo((internalAd as InternalBannerAdImpl).adInfo)
    }

    /**
     * Passing null clears the internal listener, so later events are not forwarded.
     */
    override fun setAdEventListener(listener: CoreCtvBannerAdEventListener?) {
        if (listener == null) {
            (internalAd as InternalBannerAdImpl).adEventListener = null
            return
        }

        (internalAd as InternalBannerAdImpl).adEventListener = object : AdEventListener {
            override fun onAdClicked(result: AdClickResult) {
                listener.onAdClicked(converter.toCoreClickResult(result))
            }

            override fun onImpression(impressionData: ImpressionData?) {
                // A null impressionData is converted to null rather than being dropped.
                listener.onImpression(converter.toCoreImpressionData(impressionData))
            }

        }
    }

}
