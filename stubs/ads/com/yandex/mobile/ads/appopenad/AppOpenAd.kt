// Stand-in for the ad SDK's app-open ads (not the SDK): a blank ad whose show() reports shown, impression
// and dismissed. Only the members the app calls.
package com.yandex.mobile.ads.appopenad

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.YandexAds

interface AppOpenAdLoadListener {
    fun onAdLoaded(appOpenAd: AppOpenAd)
    fun onAdFailedToLoad(adRequestError: AdRequestError)
}

interface AppOpenAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}

class AppOpenAdLoader(private val context: Context) {
    fun loadAd(request: AdRequest, listener: AppOpenAdLoadListener) {
        YandexAds.load(context, request, { listener.onAdLoaded(AppOpenAd()) }, listener::onAdFailedToLoad)
    }
}

class AppOpenAd internal constructor() {
    private var listener: AppOpenAdEventListener? = null

    fun setAdEventListener(listener: AppOpenAdEventListener?) {
        this.listener = listener
    }

    fun show(activity: Activity) {
        YandexAds.show({ listener?.onAdShown() }, { listener?.onAdImpression(null) }, { listener?.onAdDismissed() })
    }
}
