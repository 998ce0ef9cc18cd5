/*
 * Stateless home tab: a centred column with the app name over three full-width buttons, each of
 * which only invokes its callback, so the caller decides what opening a tab means.
 */
package com.galbetra.mobile.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galbetra.mobile.R

/**
 * The home tab: the app's name and one shortcut to each of the other tabs.
 */
@Composable
fun HomeScreen(
    onOpenNews: () -> Unit,
    onOpenSatellite: () -> Unit,
    onOpenInstallers: () -> Unit,
) {
    // The 24 dp padding sits inside fillMaxSize, and spacedBy puts 12 dp between the title and
    // each button.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(R.string.app_name),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )
        // The buttons run in the order news, satellite, installers. Their labels are resolved from
        // string resources against the current configuration.
        Button(onClick = onOpenNews, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.tab_news)) }
        Button(onClick = onOpenSatellite, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.tab_satellite)) }
        Button(onClick = onOpenInstallers, modifier = Modifier.fillMaxWidth()) { Text(stringResource(R.string.tab_installers)) }
    }
}
