/*
 * Holds a subscription amount, currency, formatted amount and URL, with a generated Moshi adapter.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SubscriptionConfigResponse(
    val amount: Double,
    val currency: String,
    val formatted_amount: String,
    val subscription_url: String
)
