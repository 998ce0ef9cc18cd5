/*
 * Immutable JSON model holding one map from string keys to FreeChannelsCountryInfo values.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FreeChannelsInfoResponse(
    val countries: Map<String, FreeChannelsCountryInfo>,
)
