/*
 * Channel count and update stamp. updated_at keeps the JSON key's spelling.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FreeChannelsCountryInfo(
    val total: Int,
    val updated_at: String
)
