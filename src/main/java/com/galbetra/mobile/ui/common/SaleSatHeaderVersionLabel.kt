/*
 * Supplies a fixed version string as a RowScope composable lambda for row slots. It uses the
 * theme's labelMedium style, medium font weight and 16 dp end padding.
 */
package com.galbetra.mobile.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

val SaleSatHeaderVersionLabel: @Composable RowScope.() -> Unit = {
    Text(
        text = "v2.28",
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.Medium,
        modifier = Modifier.padding(end = 16.dp)
    )
}
