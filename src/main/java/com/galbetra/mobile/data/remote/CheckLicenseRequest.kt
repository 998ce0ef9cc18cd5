package com.galbetra.mobile.data.remote

import com.squareup.moshi.m_2

/**
 * A single required field; its name is used verbatim as the JSON key.
 */
@m_2(generateAdapter = true)
data class CheckLicenseRequest(
    val device_id: String
)
