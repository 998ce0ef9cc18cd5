/*
 * Flips one satellite in the shared expanded set. It removes the satellite when expanded was true
 * at construction, otherwise it adds it.
 */
package com.galbetra.mobile.ui.news

import androidx.compose.runtime.MutableState

internal class SatelliteToggle(
    private val expanded: Boolean,
    private val satellite: String,
    private val expandedSatellites: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        expandedSatellites.value =
            if (expanded) expandedSatellites.value - satellite else expandedSatellites.value + satellite
    }
}
