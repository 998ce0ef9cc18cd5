/*
 * Holds only the device_id, a required non-null string.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckLicenseRequest(
    val device_id: String
)
