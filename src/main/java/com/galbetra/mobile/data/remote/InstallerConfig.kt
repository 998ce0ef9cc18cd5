/*
 * Payment setting and price; by default payment is disabled and the price is empty.
 */
package com.galbetra.mobile.data.remote

data class InstallerConfig(
    val payment_enabled: Boolean = false,
    val price: String = ""
)
