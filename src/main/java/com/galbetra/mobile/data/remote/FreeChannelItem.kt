/*
 * One free channel entry as sent by the service, with all four fields required.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FreeChannelItem(
    val channel: String,
    val satellite: String,
    val position: String,
    val transponder: String
)
