/*
 * Payload of a pin set response: a host, pin strings and two Long timestamps.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinsetPayloadDto(
    val host: String,
    val pins: List<String>,
    val issued_at: Long,
    val expires_at: Long,
)
