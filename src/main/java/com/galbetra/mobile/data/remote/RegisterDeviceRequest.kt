/*
 * Request body for device registration; email defaults to null, so callers may omit it.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterDeviceRequest(
    val device_id: String,
    val android_id: String,
    val fingerprint: String,
    val app_signature: String,
    val email: String? = null,
)
