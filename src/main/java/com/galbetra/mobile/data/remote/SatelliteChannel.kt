/*
 * Satellite channel record: a name plus its transponder, both required.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SatelliteChannel(
    val name: String,
    val transponder: String,
)
