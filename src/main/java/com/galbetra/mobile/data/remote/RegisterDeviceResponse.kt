/*
 * Holds the ok flag, token and trial start text returned by device registration.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterDeviceResponse(val ok: Boolean, val token: String,
    val trial_start_at: String)
