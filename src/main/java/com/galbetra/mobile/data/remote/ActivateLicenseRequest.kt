/*
 * Holds a device_id and a license_key, both required non-null strings.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActivateLicenseRequest(
    val device_id: String,
    val license_key: String,
)
