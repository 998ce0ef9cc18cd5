/*
 * Immutable JSON model with a title, a total, an updated_at string and a list of FreeChannelItem.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FreeChannelsResponse(
    val title: String,
    val total: Int,
    val updated_at: String,
    val items: List<FreeChannelItem>,
)
