// Stand-in for the ad SDK's banner (not the SDK): a blank view that reports loaded while the device has a
// network. Only the members the app calls.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.view.View
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.common.YandexAds

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(adRequestError: AdRequestError)
    fun onAdClicked()
    fun onImpression(impressionData: ImpressionData?)
}

/** Width and height in dp. */
class BannerAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        private const val STICKY_HEIGHT_DP = 50

        fun sticky(context: Context, width: Int) = BannerAdSize(width, STICKY_HEIGHT_DP)
    }
}

class BannerAdView(context: Context) : View(context) {
    private var adSize: BannerAdSize? = null
    private var listener: BannerAdEventListener? = null

    fun setAdSize(adSize: BannerAdSize) {
        this.adSize = adSize
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    fun loadAd(request: AdRequest) {
        YandexAds.load(context, request, { listener?.onAdLoaded() }, { listener?.onAdFailedToLoad(it) })
    }

    fun destroy() {
        listener = null
    }
}
