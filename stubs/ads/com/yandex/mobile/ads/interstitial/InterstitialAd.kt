// Stand-in for the ad SDK's interstitial ads (not the SDK): a blank ad whose show() reports shown, impression
// and dismissed. Only the members the app calls.
package com.yandex.mobile.ads.interstitial

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.YandexAds

interface InterstitialAdLoadListener {
    fun onAdLoaded(interstitialAd: InterstitialAd)
    fun onAdFailedToLoad(adRequestError: AdRequestError)
}

interface InterstitialAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}

class InterstitialAdLoader(private val context: Context) {
    fun loadAd(request: AdRequest, listener: InterstitialAdLoadListener) {
        YandexAds.load(context, request, { listener.onAdLoaded(InterstitialAd()) }, listener::onAdFailedToLoad)
    }
}

class InterstitialAd internal constructor() {
    private var listener: InterstitialAdEventListener? = null

    fun setAdEventListener(listener: InterstitialAdEventListener?) {
        this.listener = listener
    }

    /**
     * The activity is ignored here. The SDK displays the ad in that activity and reports dismissed
     * only after the user closes it, not straight after showing.
     */
    fun show(activity: Activity) {
        YandexAds.show({ listener?.onAdShown() }, { listener?.onAdImpression(null) }, { listener?.onAdDismissed() })
    }
}
