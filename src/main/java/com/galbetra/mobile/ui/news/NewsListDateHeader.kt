/*
 * Shows a bold heading with a small top padding. Its text is either the date formatted by
 * formatNewsDate or, when there is no date, a fixed search-results label.
 */
package com.galbetra.mobile.ui.news

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class NewsListDateHeader(
    private val date: String,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // isBlank is also true for whitespace, so a date of " " shows the label and never reaches
        // formatNewsDate.
        val title = if (date.isBlank()) "Результаты поиска" else formatNewsDate(date)
        Text(
            title,
            Modifier.padding(top = 8.dp),
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}
