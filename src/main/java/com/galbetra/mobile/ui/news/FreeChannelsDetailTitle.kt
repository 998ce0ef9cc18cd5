/*
 * Shows the title of a FreeChannelsDisplayData as bold titleLarge text inside a lazy list item;
 * the data is fixed when the object is built, and the list scope is not read.
 */
package com.galbetra.mobile.ui.news

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.galbetra.mobile.data.remote.FreeChannelsDisplayData

internal class FreeChannelsDetailTitle(private val displayData: FreeChannelsDisplayData) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            text = displayData.title,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
