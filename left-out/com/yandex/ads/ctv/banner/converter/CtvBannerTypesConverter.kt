/*
 * Converts, field by field, between the public core banner types and the internal loader types in
 * both directions. Requests and requested sizes go toward the internal layer, while load errors,
 * impression data and response sizes come back from it. Each size-type mapping is an exhaustive
 * `when`, so FIXED and FLEXIBLE map to the constants of the same name, and a new constant on
 * either side must be added here. The converter keeps no state between calls.
 */
package com.yandex.ads.ctv.banner.converter

import com.yandex.ads.ctv.banner.CoreCtvAdLoadError
import com.yandex.ads.ctv.banner.CoreCtvBannerAdRequestData
import com.yandex.ads.ctv.banner.CoreCtvBannerAdSize
import com.yandex.ads.ctv.banner.CoreCtvBannerResponseAdSize
import com.yandex.ads.ctv.banner.CoreCtvImpressionData

import yads.ImpressionData
import yads.InternalAdRequest
import yads.InternalAdSize
import yads.InternalLoadError
import yads.InternalSizeType
import yads.ResponseAdSize
import yads.ResponseSizeType
import yads.ThemeConverter

/**
 * Converter for internal types
 */
internal class CtvBannerTypesConverter {

    /**
     * Width and height are passed through unchanged; only the size type is mapped.
     */
    fun toInternalSize(adSize: CoreCtvBannerAdSize): InternalAdSize {
        return InternalAdSize(
            width = adSize.width,
            height = adSize.height,
            sizeType = when (adSize.sizeType) {
                CoreCtvBannerAdSize.SizeType.FIXED -> InternalSizeType.FIXED
                CoreCtvBannerAdSize.SizeType.FLEXIBLE -> InternalSizeType.FLEXIBLE
            })
    }

    /**
     * Every field is copied directly except preferredTheme, which goes through ThemeConverter.
     */
    fun toInternalRequest(request: CoreCtvBannerAdRequestData): InternalAdRequest {
        return InternalAdRequest(
            adUnitId = request.adUnitId,
            contextQuery = request.contextQuery,
            contextTags = request.contextTags,
            age = request.age,
            gender = request.gender,
            location = request.location,
            parameters = request.parameters,
            biddingData = request.biddingData,
            preferredTheme = request.preferredTheme?.let { ThemeConverter.convert(it) },
        )
    }

    /**
     * Carries code, description, ad unit id and details into the core error unchanged.
     */
    fun toCoreLoadError(error: InternalLoadError): CoreCtvAdLoadError {
        return CoreCtvAdLoadError(
            code = error.code,
            description = error.description,
            adUnitId = error.adUnitId,
            details = error.details
        )
    }

    fun toCoreImpressionData(impressionData: ImpressionData?): CoreCtvImpressionData? {
        // Only rawData is kept, and null impression data yields null.
        return impressionData?.let { CoreCtvImpressionData(it.rawData) }
    }

    /**
     * The reverse of toInternalSize, applied to the size returned with the ad.
     */
    fun toCoreResponseAdSize(responseAdSize: ResponseAdSize): CoreCtvBannerResponseAdSize {
        return CoreCtvBannerResponseAdSize(
            width = responseAdSize.width,
            height = responseAdSize.height,
            sizeType = when (responseAdSize.sizeType) {
                ResponseSizeType.FIXED -> CoreCtvBannerResponseAdSize.SizeType.FIXED
                ResponseSizeType.FLEXIBLE -> CoreCtvBannerResponseAdSize.SizeType.FLEXIBLE
            }
        )
    }

}
