/*
 * Draws the pair at a given index of items as one full-width clickable card, with the name on the
 * left and a count looked up by code in infoState on the right. The card reads infoState.value
 * while it composes, so replacing the map updates the count it shows. Tapping the card calls
 * onOpen with that pair's code and name.
 */
package com.galbetra.mobile.ui.news

import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galbetra.mobile.data.remote.FreeChannelsCountryInfo

class FreeChannelsItem(
    private val items: List<Pair<String, String>>,
    private val onOpen: (String, String) -> Unit,
    private val infoState: MutableState<Map<String, FreeChannelsCountryInfo>>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The first value of the pair is the code and the second is the name, and an index outside
        // items throws.
        val (code, name) = items[index]
        val info = infoState.value[code]
        // With no entry for the code in the map, the card shows "0".
        val count = info?.total ?: 0
        // The lambda is kept across recompositions and rebuilt only when onOpen, code or name
        // change, so clickable gets the same instance until then.
        val onClick = remember(onOpen, code, name) { { onOpen(code, name) } }
        Card(
            Modifier.fillMaxWidth().clickable(onClick = onClick),
            colors = CardDefaults.cardColors(containerColor = Color(0xFF1F162B)),
        ) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 18.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    name,
                    Modifier.weight(1f),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    "\u2304",
                    color = Color(0xFF9E8FB8),
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.size(16.dp))
                Text(
                    count.toString(),
                    color = Color(0xFF78A7FF),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}
