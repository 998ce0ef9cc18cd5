/*
 * Immutable JSON model pairing a title and a total with a list of SatelliteGroup entries.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FreeChannelsDisplayData(
    val title: String,
    val total: Int,
    val satellites: List<SatelliteGroup>,
)
