/*
 * Converts internal ad objects, click results, binding results and impression data into the public
 * core types. Field-level conversions such as sizes and impression data are delegated to a
 * CtvBannerTypesConverter, which is created here by default. wrapAd hands this same converter
 * instance to each CoreCtvBannerAdWrapper, so a wrapped ad's bind, getAdInfo and listener events
 * are all converted here. The enum and failure-data mappings are private helpers that the public
 * methods use.
 */
package com.yandex.ads.ctv.banner.converter

import com.yandex.ads.ctv.banner.CoreCtvAdBindingFailure
import com.yandex.ads.ctv.banner.CoreCtvAdBindingResult
import com.yandex.ads.ctv.banner.CoreCtvAdClickFailureReason
import com.yandex.ads.ctv.banner.CoreCtvAdClickResult
import com.yandex.ads.ctv.banner.CoreCtvBannerAd
import com.yandex.ads.ctv.banner.CoreCtvBannerAdInfo
import com.yandex.ads.ctv.banner.CoreCtvImpressionData

import yads.AdClickResult
import yads.AdInfo
import yads.BindingFailure
import yads.BindingFailureData
import yads.BindingResult
import yads.BindingSuccess
import yads.ClickFailure
import yads.ClickFailureReason
import yads.ClickSuccess
import yads.ImpressionData
import yads.InternalBannerAd

/**
 * Converter for internal types
 */
internal class CoreInternalCtvConverter(
    private val typesConverter: CtvBannerTypesConverter = CtvBannerTypesConverter()
) {

    fun wrapAd(internalAd: InternalBannerAd): CoreCtvBannerAd {
        // The wrapper keeps the ad and this converter; nothing is copied or converted at wrap
        // time.
        return CoreCtvBannerAdWrapper(internalAd, this)
    }

    /**
     * The ad unit id is copied as it is, and only the response size needs conversion.
     */
    fun toCoreAdInfo(internalInfo: AdInfo): CoreCtvBannerAdInfo {
        return CoreCtvBannerAdInfo(
            adUnitId = internalInfo.adUnitId,
            responseAdSize = typesConverter.toCoreResponseAdSize(internalInfo.responseAdSize)
        )
    }

    fun toCoreClickResult(internalResult: AdClickResult): CoreCtvAdClickResult {
        // A success becomes the singleton Success, and a failure keeps its message and maps its
        // reason.
        return when (internalResult) {
            is ClickSuccess -> CoreCtvAdClickResult.Success
            is ClickFailure -> CoreCtvAdClickResult.Failure(
                reason = internalResult.reason.toCoreClickFailureReason(),
                message = internalResult.message
            )
        }
    }

    fun toCoreBindingResult(result: BindingResult): CoreCtvAdBindingResult {
        // Only the code and description of the failure data are carried over.
        return when (result) {
            is BindingSuccess -> CoreCtvAdBindingResult.Success
            is BindingFailure -> CoreCtvAdBindingResult.Failure(
                 error = result.data.toCoreBindingFailure()
             )
        }
    }

    fun toCoreImpressionData(impressionData: ImpressionData?): CoreCtvImpressionData? {
        // Null input gives null output.
        return typesConverter.toCoreImpressionData(impressionData)
    }

    private fun BindingFailureData.toCoreBindingFailure(): CoreCtvAdBindingFailure {
        return CoreCtvAdBindingFailure(
            code = this.code,
            description = this.description
        )
    }

    private fun ClickFailureReason.toCoreClickFailureReason(): CoreCtvAdClickFailureReason {
        // The exhaustive `when` gives each internal reason the core reason of the same name, so a
        // new internal reason breaks compilation until it is mapped here.
        return when (this) {
            ClickFailureReason.CLICK_HANDLING_FAILED -> CoreCtvAdClickFailureReason.CLICK_HANDLING_FAILED
            ClickFailureReason.URL_OPEN_FAILED -> CoreCtvAdClickFailureReason.URL_OPEN_FAILED
            ClickFailureReason.DEEPLINK_OPEN_FAILED -> CoreCtvAdClickFailureReason.DEEPLINK_OPEN_FAILED
            ClickFailureReason.EMPTY_CLICK_URL -> CoreCtvAdClickFailureReason.EMPTY_CLICK_URL
            ClickFailureReason.NO_CLICK_HANDLER -> CoreCtvAdClickFailureReason.NO_CLICK_HANDLER
        }
    }

}
