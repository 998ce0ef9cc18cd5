/*
 * Draws one row of a lazy list of news date summaries: the summary at the given index becomes a
 * clickable card showing its formatted date, a glyph and its total. A click passes the raw date
 * string, not the formatted text, to the onDateSelected callback. The list and callback are fixed
 * when the object is built.
 */
package com.galbetra.mobile.ui.news

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galbetra.mobile.data.NewsRepository

class DateListItemContent(private val items: List<NewsRepository.NewsDateSummary>, private val onDateSelected: (String) -> Unit) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an index out of range throws IndexOutOfBoundsException.
        val summary = items[index]
        // The click lambda is remembered and rebuilt only when the callback or the summary
        // changes, so the clickable modifier keeps the same instance while those inputs stay
        // equal.
        val onClick = remember(onDateSelected, summary) {
            {
                onDateSelected(summary.date)
            }
        }
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF1F162B))
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 18.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // Weight 1f gives the date text all the width left after the glyph, spacer and
                // total, which pushes those three to the end of the row.
                Text(
                    text = formatNewsDate(summary.date),
                    modifier = Modifier.weight(1f),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    text = "\u2304",
                    color = Color(0xFF9E8FB8),
                    style = MaterialTheme.typography.titleMedium
                )
                Spacer(modifier = Modifier.size(16.dp))
                Text(
                    text = summary.total.toString(),
                    color = Color(0xFF78A7FF),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium
                )
            }
        }
    }
}
