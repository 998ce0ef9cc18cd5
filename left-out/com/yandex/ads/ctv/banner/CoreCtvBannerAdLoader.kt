/*
 * Loads CTV banner ads by turning the core request and size into internal types, passing them to
 * an InternalAdLoader, and turning the result back into core types. Both loadAd variants use the
 * same two converters: typesConverter handles requests, sizes and errors, and converter wraps
 * loaded ads. The loader is built over the lazily stored value of a process-wide
 * SharedComponentHolder, which the first loader constructed creates. cancelLoading stops both
 * suspended loads and pending requests and then empties the loader's tracking collections.
 */
package com.yandex.ads.ctv.banner

import android.content.Context

import com.yandex.ads.ctv.banner.converter.CoreInternalCtvConverter
import com.yandex.ads.ctv.banner.converter.CtvBannerTypesConverter

import yads.InternalAdLoader
import yads.SharedComponentHolder

/**
 * Loads CTV banner ads, either with a listener or as a suspend call.
 */
class CoreCtvBannerAdLoader(context: Context) {

    /**
     * Wraps loaded internal ads; it creates its own CtvBannerTypesConverter instance, separate
     * from typesConverter.
     */
    private val converter = CoreInternalCtvConverter()
    private val typesConverter = CtvBannerTypesConverter()

    // The shared holder is created once, guarded by double-checked locking.
    private val internalLoader: InternalAdLoader = InternalAdLoader(
        (SharedComponentHolder.instance ?: synchronized(SharedComponentHolder.lock) {
            // Re-checked inside the lock so that two loaders built at the same time do not both
            // create a holder.
            SharedComponentHolder.instance
                ?: SharedComponentHolder(context).also { SharedComponentHolder.instance = it }
        }).lazyStorage.value
    )

    /**
     * Callback form: the anonymous internal listener forwards each outcome to the caller's
     * listener after converting the ad or the error.
     */
    fun loadAd(adRequest: CoreCtvBannerAdRequestData, adSize: CoreCtvBannerAdSize, listener: CoreCtvBannerAdLoadListener) {
        internalLoader.load(
            request = typesConverter.toInternalRequest(adRequest),
            size = typesConverter.toInternalSize(adSize),
            listener = object : yads.AdLoadListener {
                override fun onAdLoaded(ad: yads.InternalBannerAd) {
                    listener.onAdLoaded(converter.wrapAd(ad))
                }
                override fun onAdFailedToLoad(error: yads.InternalLoadError) {
                    listener.onAdFailedToLoad(typesConverter.toCoreLoadError(error))
                }
            }
        )
    }

    /**
     * Suspending form: the `when` covers LoadSuccessResult and LoadErrorResult, so every result
     * ends as either Success or Failure.
     */
    suspend fun loadAd(adRequest: CoreCtvBannerAdRequestData, adSize: CoreCtvBannerAdSize): CoreCtvBannerAdLoadResult {
        return when (val result = internalLoader.awaitLoad(
            request = typesConverter.toInternalRequest(adRequest),
            size = typesConverter.toInternalSize(adSize)
        )) {
            is yads.LoadSuccessResult -> CoreCtvBannerAdLoadResult.Success(converter.wrapAd(result.ad))
            is yads.LoadErrorResult -> CoreCtvBannerAdLoadResult.Failure(typesConverter.toCoreLoadError(result.error))
        }
    }

    fun cancelLoading() {
        // Iterates a copy, so the live collection is not traversed while its continuations are
        // being cancelled.
        for (continuation in internalLoader.activeContinuations.toList()) {
            if (continuation.isActive) {
                continuation.cancel()
            }
        }
        // Cleared after cancelling, so a later cancelLoading call does not cancel the same
        // continuations again.
        internalLoader.activeContinuations.clear()
        // Pending requests are cancelled without an isActive check, unlike continuations.
        for (pendingRequest in internalLoader.pendingRequests.toList()) {
            pendingRequest.cancel()
        }
        internalLoader.pendingRequests.clear()
    }

}
