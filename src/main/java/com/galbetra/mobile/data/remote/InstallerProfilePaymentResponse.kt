/*
 * Payment response holding an identifier and confirmation URL, both nullable.
 */
package com.galbetra.mobile.data.remote

data class InstallerProfilePaymentResponse(
    val payment_id: String?,
    val confirmation_url: String?,
)
