/*
 * Immutable map marker data: installer name, coordinates, approximate flag, optional city and
 * phone.
 */
package com.galbetra.mobile.ui.installers

internal data class InstallerMapMarker(
    val name: String,
    val lat: Double,
    val lng: Double,
    val approximate: Boolean,
    val city: String? = null,
    val phone: String? = null,
)
