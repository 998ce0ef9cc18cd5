/*
 * Envelope holding a success flag, a pin set payload, a signature and alg.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PinsetResponse(
    val ok: Boolean,
    val payload: PinsetPayloadDto,
    val signature: String,
    val alg: String,
)
