/*
 * Sends the installer form through the same submitWithLocation path as the GPS variant, but with
 * null in place of a Location. The shared path then gets no device fix and works only from the
 * form states passed in, including lat and lng. The wrapper itself holds no logic.
 */
package com.galbetra.mobile.ui.installers

import android.content.Context
import androidx.compose.runtime.MutableState

internal suspend fun submitInstallerWithoutLocation(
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
            // The argument order matches the GPS wrapper exactly, with null last. Many parameters
            // share the type MutableState<String>, so a reordering would compile but send wrong
            // fields.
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
                null
            )
        }
