/*
 * Holds a license check result, with trial times and server_time kept as strings. trial_days and
 * subscription_url default to null when omitted.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckLicenseResponse(
    val access_granted: Boolean,
    val reason: String,
    val trial_start_at: String?,
    val trial_end_at: String?,
    val trial_days: Int? = null,
    val server_time: String,
    val subscription_url: String? = null,
)
