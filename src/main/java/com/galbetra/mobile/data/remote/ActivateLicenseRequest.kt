package com.galbetra.mobile.data.remote

import com.squareup.moshi.m_2

/**
 * Property names are snake_case, so they serve verbatim as the JSON keys.
 */
@m_2(generateAdapter = true)
data class ActivateLicenseRequest(
    val device_id: String,
    val license_key: String,
)
