package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

/**
 * One satellite at its orbital position with the free channels it carries.
 */
@JsonClass(generateAdapter = true)
data class SatelliteGroup(
    val name: String,
    val position: String,
    val channels: List<SatelliteChannel>,
)
