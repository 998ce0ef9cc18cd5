/*
 * Sends the installer form with a device GPS fix by handing every form state holder, plus the
 * Location, to submitWithLocation. That shared function receives the consent flags, the submitting
 * and resolvingLocation flags, and the lat and lng states, so any state changes happen there. This
 * wrapper adds no checks or state changes of its own.
 */
package com.galbetra.mobile.ui.installers

import android.content.Context
import android.location.Location
import androidx.compose.runtime.MutableState

internal suspend fun submitInstallerWithGpsLocation(
            location: Location,
            context: Context,
            selectedSpecialties: MutableState<Set<String>>,
            name: MutableState<String>,
            phone: MutableState<String>,
            city: MutableState<String>,
            description: MutableState<String>,
            resultMessage: MutableState<String>,
            privacyConsent: MutableState<Boolean>,
            termsConsent: MutableState<Boolean>,
            submitting: MutableState<Boolean>,
            lat: MutableState<String>,
            lng: MutableState<String>,
            resolvingLocation: MutableState<Boolean>,
            additionalPhone: MutableState<String>,
            address: MutableState<String>,
            experience: MutableState<String>
        ) {
            // The Location goes last. The other sixteen arguments follow this function's own
            // parameter order. Many are MutableState<String>, so swapping two, such as name and
            // phone, would still compile.
            submitWithLocation(
                context,
                selectedSpecialties,
                name,
                phone,
                city,
                description,
                resultMessage,
                privacyConsent,
                termsConsent,
                submitting,
                lat,
                lng,
                resolvingLocation,
                additionalPhone,
                address,
                experience,
                location
            )
        }
