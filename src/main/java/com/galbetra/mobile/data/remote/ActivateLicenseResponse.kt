/*
 * Holds the activation result; license_key may be omitted and then defaults to null.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivateLicenseResponse(
    val ok: Boolean,
    val access_granted: Boolean,
    val reason: String,
    val license_key: String? = null,
)
