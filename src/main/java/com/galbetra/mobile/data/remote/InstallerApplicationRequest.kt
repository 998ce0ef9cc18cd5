/*
 * Holds an installer application with contacts, location, specialties and two consent flags; only
 * lat and lng may be null.
 */
package com.galbetra.mobile.data.remote

data class InstallerApplicationRequest(
    val name: String,
    val phone: String,
    val additionalPhone: String,
    val city: String,
    val address: String,
    val lat: Double?,
    val lng: Double?,
    val specialties: List<String>,
    val description: String,
    val experience: String,
    val privacyConsent: Boolean,
    val termsConsent: Boolean
)
