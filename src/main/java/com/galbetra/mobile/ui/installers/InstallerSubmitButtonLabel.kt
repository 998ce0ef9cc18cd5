/*
 * Picks the submit button caption from two flags. Location resolving is checked first, so when
 * both flags are true the coordinates message wins over the sending one; with neither set, the
 * submit-for-moderation label shows.
 */
package com.galbetra.mobile.ui.installers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
    internal fun RowScope.InstallerSubmitButtonLabel(
        resolvingLocation: MutableState<Boolean>,
        submitting: MutableState<Boolean>
    ) {
        Text(
            text = when {
                resolvingLocation.value -> "Определение координат..."
                submitting.value -> "Отправка..."
                else -> "Отправить на модерацию"
            }
        )
    }
