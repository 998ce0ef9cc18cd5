/*
 * Renders one full-width card holding a fixed message string, for use as an item in a lazy list;
 * the message comes from the constructor, and the list scope passed to invoke is not read.
 */
package com.galbetra.mobile.ui.news

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class DateListContentCard(private val noInternetMessage: String) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Uses the same container colour literal as the date cards in
        // DateListItemContent.
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF1F162B))
        ) {
            // The message is drawn in orange with 16 dp padding on every side, so the card's
            // height follows the text.
            Text(
                text = noInternetMessage,
                modifier = Modifier.padding(all = 16.dp),
                color = Color(0xFFFFB74D)
            )
        }
    }
}
