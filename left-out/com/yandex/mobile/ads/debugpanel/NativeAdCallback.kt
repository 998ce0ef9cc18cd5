/*
 * Receives the result of one native ad load for TestAdActivity and tags it with the request id it
 * was created for. A load that arrives after the activity moved on is discarded. Otherwise the ad
 * is placed in a preview view, bound, and reported to the activity as loaded or failed.
 */
package com.yandex.mobile.ads.debugpanel

import com.yandex.mobile.ads.common.AdBindingResult
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import yads.MediaNativeAd
import yads.NativeAdPreviewDestroyer
import yads.NativeAdPreviewView

class NativeAdCallback(
    private val activity: TestAdActivity,
    private val requestId: Int,
) : NativeAdLoadListener {
    override fun onAdLoaded(ad: NativeAd) {
        // A stale or finishing request never touches the preview; the media controller is
        // destroyed so the ad is not left running.
        if (!activity.isRequestActive(requestId)) {
            (ad as? MediaNativeAd)?.controller()?.destroy()
            return
        }
        val adPreview = NativeAdPreviewView(activity, ad)
        activity.preview.addView(adPreview.root)
        activity.setPreviewCleanup(NativeAdPreviewDestroyer(adPreview))
        // The failure text prefers the exception message, then the missing asset name, and is
        // empty when both are null.
        val failureMessage = when (val bindingResult = ad.bindNativeAd(adPreview.viewBinder)) {
            is AdBindingResult.Success -> null
            is AdBindingResult.Failure -> bindingResult.exception?.message
                ?: bindingResult.missingAssetName.orEmpty()
        }
        if (failureMessage == null) {
            activity.onRequestLoaded(requestId, show = null)
        } else {
            // Setting the cleanup to null stops resetState from running the destroyer again over
            // an ad that is already torn down.
            ad.setNativeAdEventListener(null)
            (ad as? MediaNativeAd)?.controller()?.destroy()
            adPreview.root.removeAllViews()
            activity.setPreviewCleanup(null)
            activity.preview.removeAllViews()
            activity.onRequestFailed(
                AdRequestError(1, failureMessage),
                requestId,
            )
        }
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        activity.onRequestFailed(error, requestId)
    }
}
