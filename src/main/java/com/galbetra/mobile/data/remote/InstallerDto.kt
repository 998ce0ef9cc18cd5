/*
 * One installer's profile; id and name are non-null, most text fields are nullable, both lists
 * default to empty and distance_km defaults to null.
 */
package com.galbetra.mobile.data.remote

data class InstallerDto(
    val id: Int,
    val name: String,
    val phone: String?,
    val additional_phone: String?,
    val city: String?,
    val address: String?,
    val lat: Double?,
    val lng: Double?,
    val specialties: List<String> = emptyList(),
    val description: String?,
    val experience: String?,
    val photo_url: String?,
    val work_photo_urls: List<String> = emptyList(),
    val distance_km: Double? = null
)
