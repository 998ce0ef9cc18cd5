/*
 * Renders the installers card body: a bold question above a row of two equal-width outlined
 * buttons. Neither button opens a screen itself. Each only writes an InstallerNativeScreen value
 * into the caller's nativeScreen state, FORM for the questionnaire button and TERMS for the terms
 * button, so whatever reads that state decides what is shown next.
 */
package com.galbetra.mobile.ui.installers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller owns nativeScreen; this function only writes it from click handlers and never reads
 * it, so changes to its value do not make this content recompose.
 */
@Composable
internal fun ColumnScope.InstallersCardContent(
    nativeScreen: MutableState<InstallerNativeScreen>,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = "Вы занимаетесь установкой спутниковых антенн?",
            fontWeight = FontWeight.Bold,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedButton(
                onClick = { nativeScreen.value = InstallerNativeScreen.FORM },
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp),
            ) {
                Text(
                    text = "Заполнить анкету",
                    textAlign = TextAlign.Center,
                )
            }
            OutlinedButton(
                onClick = { nativeScreen.value = InstallerNativeScreen.TERMS },
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 8.dp, vertical = 12.dp),
            ) {
                Text(
                    text = "Условия взаимодействия",
                    fontWeight = FontWeight.Bold,
                    lineHeight = 17.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
