/*
 * Renders the satellite news screen with two tabs and the free-channel country list, plus a detail
 * screen for one country's satellites. NewsScreen keeps only the tab index itself; the news list,
 * date summaries, query and selected date all come from the caller, and every user action goes
 * back through callbacks. On the news tab, the query and selectedDate decide whether the date list
 * or the grouped news list is shown. The free-channels tab loads per-country counts through
 * onFreeChannelsLoad each time it is entered. Helper functions at the end turn ISO dates into
 * Russian day-and-month text and strip a leading channel label from status strings.
 */
package com.galbetra.mobile.ui.news

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.galbetra.mobile.data.NewsRepository
import com.galbetra.mobile.data.local.NewsEntity
import com.galbetra.mobile.data.remote.FreeChannelsCountryInfo
import com.galbetra.mobile.data.remote.FreeChannelsDisplayData
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@Composable
fun NewsScreen(
    news: List<NewsEntity>,
    dateSummaries: List<NewsRepository.NewsDateSummary>,
    query: String,
    selectedDate: String?,
    noInternetMessage: String?,
    updateTime: String?,
    isRefreshing: Boolean,
    onSearch: (String) -> Unit,
    onDateSelected: (String) -> Unit,
    onDateCleared: () -> Unit,
    onRefresh: () -> Unit,
    onOpenNews: (NewsEntity, String, String) -> Unit,
    onFreeChannelsClick: (mirrorPrefix: String, countryName: String) -> Unit,
    onFreeChannelsLoad: (onLoaded: (Map<String, FreeChannelsCountryInfo>) -> Unit) -> Unit,
    onSectionEntered: () -> Unit = {}
) {
    // The tab index lives only in this composition, so callers cannot set it, and it returns to 0
    // if NewsScreen leaves composition.
    var tab by remember { mutableStateOf(0) } // 0 = news by date, 1 = free channels

    // Back is intercepted only when there is something to undo; otherwise the press goes on to the
    // default back handling.
    val isNewsTabWithSearch = tab == 0 && (selectedDate != null || query.isNotBlank())
    BackHandler(enabled = tab != 0 || isNewsTabWithSearch) {
        // Each back press peels off one layer in a fixed order: leave the free-channels tab, then
        // clear the date, then clear the query. For example, with a date selected and the query
        // "x", the first press calls onDateCleared and only the second calls onSearch("").
        when {
            tab != 0 -> tab = 0
            selectedDate != null -> onDateCleared()
            query.isNotBlank() -> onSearch("")
        }
    }

    Scaffold(
        topBar = { Text("Мир спутников новостей", style = MaterialTheme.typography.headlineSmall) },
        containerColor = Color(0xFF130D1B)
    ) { padding ->
        if (tab == 0) {
            Column(modifier = Modifier.padding(padding).fillMaxSize()) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The button row is composed only while tab is 0, so this button mainly clears
                    // the selected date. That returns the screen to the date list unless a query
                    // is still set.
                    TextButton(modifier = Modifier.weight(1f), onClick = { tab = 0; onDateCleared() }) { Text("Новости сателлитов") }
                    // Switching to tab 1 hides this row, so leaving the free-channels tab depends
                    // on the back press handled above.
                    TextButton(modifier = Modifier.weight(1.15f), onClick = { if (tab != 1) onSectionEntered(); tab = 1 }) {
                        Text("Бесплатные каналы")
                    }
                    // The button is disabled while isRefreshing is true, so this button cannot
                    // start a second refresh until the caller clears the flag.
                    TextButton(
                        modifier = Modifier.weight(1f),
                        onClick = onRefresh,
                        enabled = !isRefreshing
                    ) {
                        RefreshIcon(isRefreshing)
                    }
                }
                // The field shows the caller's query and sends every keystroke straight to
                // onSearch. The caller must pass the updated query back in, or the typed text will
                // not appear.
                OutlinedTextField(
                    value = query,
                    onValueChange = onSearch,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    label = { Text("Поиск по спутнику или каналу") }
                )
                // The date list appears only with no query and no selected date. Any non-blank
                // query switches to the news list even when a date is selected.
                if (query.isBlank() && selectedDate == null) {
                    // A date tap calls onSectionEntered first and then onDateSelected.
                    DateListContent(
                        dateSummaries = dateSummaries,
                        noInternetMessage = noInternetMessage,
                        onDateSelected = {
                            onSectionEntered()
                            onDateSelected(it)
                        },
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    // The header gets the selected date only when browsing a date without a
                    // search. During a search it gets an empty string, which formatNewsDate
                    // returns unchanged, so the header shows no date.
                    NewsListContent(
                        news = news,
                        selectedDate = if (query.isBlank() && selectedDate != null) selectedDate else "",
                        onOpenNews = onOpenNews,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        } else {
            FreeChannelsList(
                onFreeChannelsClick = onFreeChannelsClick,
                onFreeChannelsLoad = onFreeChannelsLoad,
                modifier = Modifier.padding(padding)
            )
        }
    }
}

@Composable
private fun RefreshIcon(isRefreshing: Boolean) {
    // The infinite transition always runs, even when not refreshing. At 450 ms into each 900 ms
    // cycle the angle is 180.
    val transition = rememberInfiniteTransition(label = "refreshSpin")
    val angle by transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 900, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "refreshAngle"
    )
    Text(
        text = "↻",
        modifier = Modifier.graphicsLayer {
            // When refreshing stops, the rotation drops straight to 0, so the glyph snaps upright
            // instead of finishing its turn.
            rotationZ = if (isRefreshing) angle else 0f
        }
    )
}

@Composable
private fun DateListContent(
    dateSummaries: List<NewsRepository.NewsDateSummary>,
    noInternetMessage: String?,
    onDateSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The offline message, when present, is always the first row, above the dates or the
        // empty-state card.
        if (noInternetMessage != null) {
            item {
                Text(
                    noInternetMessage,
                    color = Color(0xFFD35400),
                    style = MaterialTheme.typography.bodySmall,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                )
            }
        }
        // With no summaries, this hint card is the only content row, because items below then adds
        // nothing.
        if (dateSummaries.isEmpty()) {
            item {
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF2A3340)),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        "Новостей пока нет. Подключитесь к интернету и нажмите «Обновить».",
                        modifier = Modifier.padding(12.dp)
                    )
                }
            }
        }
        // Dates are used as LazyColumn keys, so each date must appear only once in dateSummaries;
        // LazyColumn rejects duplicate keys.
        items(dateSummaries, key = { it.date }) { dateSummary ->
            Card(
                colors = CardDefaults.cardColors(containerColor = Color(0xFF2A3340)),
                modifier = Modifier.fillMaxWidth().clickable { onDateSelected(dateSummary.date) }
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Text("Дата: ${formatNewsDate(dateSummary.date)}", fontWeight = FontWeight.Bold)
                    Spacer(Modifier.size(6.dp))
                    Text("Каналов: ${dateSummary.total}")
                }
            }
        }
    }
}

@Composable
private fun NewsListContent(
    news: List<NewsEntity>,
    selectedDate: String,
    onOpenNews: (NewsEntity, String, String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Groups are sorted by satellite name ignoring case, and they are recomputed only when the
    // news list instance changes. Names such as "Astra" and "astra" stay separate groups, and the
    // stable sort keeps them in first-seen order.
    val grouped = remember(news) { news.groupBy { it.satellite }.toList().sortedBy { it.first.lowercase() } }
    // Expanded satellites are remembered by name and are not reset when news changes. A satellite
    // that reappears in a new search therefore stays expanded.
    var expandedSatellites by remember { mutableStateOf(setOf<String>()) }
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // The header card with the selected date is always the first row, even when no news
        // matches.
        item {
            Card(
                colors = CardDefaults.cardColors(containerColor = Color(0xFF2A3340)),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text("Ежедневная выборка новостей", fontWeight = FontWeight.Bold)
                    Spacer(Modifier.size(6.dp))
                    Text("Выбранная дата: ${formatNewsDate(selectedDate)}")
                }
            }
        }
        if (news.isEmpty()) {
            item {
                Card(
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF2A3340)),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text(
                        "Новостей не найдено. Измените запрос.",
                        modifier = Modifier.padding(12.dp)
                    )
                }
            }
        }
        // Satellite names come from groupBy keys, so they are unique and can serve as LazyColumn
        // keys.
        items(grouped, key = { it.first }) { (satellite, items) ->
            val isExpanded = satellite in expandedSatellites || grouped.size == 1
            Card(
                colors = CardDefaults.cardColors(containerColor = Color(0xFF2A3340)),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(10.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable {
                            if (grouped.size > 1) {
                                // The set is copied and reassigned rather than changed in place.
                                // Compose observes only the new assignment to the state, so an
                                // in-place change would not recompose.
                                val updated = expandedSatellites.toMutableSet()
                                if (satellite in updated) updated -= satellite else updated += satellite
                                expandedSatellites = updated
                            }
                        },
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            "$satellite (каналов: ${items.size})",
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.weight(1f)
                        )
                        if (grouped.size > 1) {
                            Text(if (isExpanded) "▲" else "▼")
                        }
                    }
                    // For a collapsed group with siblings, drawing stops here, leaving only the
                    // header row in the card.
                    if (!isExpanded && grouped.size > 1) return@Column
                    Spacer(Modifier.size(8.dp))
                    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        items.forEach { item ->
                            NewsItemRow(item, onOpenNews)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun NewsItemRow(item: NewsEntity, onOpenNews: (NewsEntity, String, String) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().clickable {
            // The callback receives the channel title and the raw status. Only the on-screen
            // preview below goes through cleanStatus.
            onOpenNews(item, "Канал: ${item.channel}", item.status)
        }.padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text("Канал: ${item.channel}", color = Color(0xFF78A7FF), fontWeight = FontWeight.Bold)
        Text(
            buildAnnotatedString {
                withStyle(style = SpanStyle(color = Color(0xFFFF5252), fontWeight = FontWeight.Bold)) {
                    append(item.satellite)
                }
                append(" • ${item.transponder}")
            },
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.size(6.dp))
        // The preview is capped at three lines; the full status reaches the detail view through
        // onOpenNews.
        Text(
            cleanStatus(item.status),
            maxLines = 3
        )
    }
}

@Composable
private fun FreeChannelsList(
    onFreeChannelsClick: (mirrorPrefix: String, countryName: String) -> Unit,
    onFreeChannelsLoad: ((Map<String, FreeChannelsCountryInfo>) -> Unit) -> Unit,
    modifier: Modifier = Modifier
) {
    // Each prefix is both the key looked up in the loaded info map and the first argument passed
    // to onFreeChannelsClick.
    val countries = listOf(
        "russia" to "Россия",
        "kazakhstan" to "Казахстан",
        "uzbekistan" to "Узбекистан",
        "tajikistan" to "Таджикистан"
    )
    // Until the loader calls back, the map is empty and each card shows only the country name.
    var countriesInfo by remember { mutableStateOf<Map<String, FreeChannelsCountryInfo>>(emptyMap()) }
    // LaunchedEffect(Unit) runs once each time this list enters composition. Because the news tab
    // replaces it, every return to the free-channels tab loads again.
    LaunchedEffect(Unit) {
        onFreeChannelsLoad { loaded -> countriesInfo = loaded }
    }
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Card(
                colors = CardDefaults.cardColors(containerColor = Color(0xFF2A3340)),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(
                    "Выберите страну — откроется список спутников в TV Garden.",
                    modifier = Modifier.padding(12.dp)
                )
            }
        }
        items(countries.size) { idx ->
            val (prefix, name) = countries[idx]
            val info = countriesInfo[prefix]
            // formatUpdateTime returns an empty string for a missing or blank time, and takeIf
            // turns that into null, which hides the update line.
            val updateTime = formatUpdateTime(info?.updated_at).takeIf { it.isNotBlank() }
            Card(
                colors = CardDefaults.cardColors(containerColor = Color(0xFF2A3340)),
                modifier = Modifier.fillMaxWidth().clickable {
                    onFreeChannelsClick(prefix, name)
                }
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Text(name, fontWeight = FontWeight.Bold)
                    // Countries missing from the loaded map show no satellite count.
                    if (info != null) {
                        Spacer(Modifier.size(4.dp))
                        Text(
                            "Сателлитов: ${info.total}",
                            style = MaterialTheme.typography.bodySmall,
                            color = Color(0xFFB8E6B8)
                        )
                    }
                    if (updateTime != null) {
                        Spacer(Modifier.size(6.dp))
                        Text(
                            updateTime,
                            style = MaterialTheme.typography.bodySmall,
                            color = Color(0xFF7FD3FF)
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun FreeChannelsDetailScreen(displayData: FreeChannelsDisplayData) {
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    "${displayData.title} — Спутники (${displayData.satellites.size})",
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold
                )
            }
        }
        // Satellites are listed by index without keys, in the order displayData holds them.
        items(displayData.satellites.size) { idx ->
            val sat = displayData.satellites[idx]
            Card(
                colors = CardDefaults.cardColors(containerColor = Color(0xFF1E242A)),
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(modifier = Modifier.padding(12.dp)) {
                    Text(
                        "${sat.name}  |  ${sat.position}",
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.size(4.dp))
                    // The "Clear TV" heading and channel names appear only for satellites that
                    // have channels; otherwise the card shows just name and position.
                    if (sat.channels.isNotEmpty()) {
                        Text(
                            "Clear TV:",
                            style = MaterialTheme.typography.labelLarge,
                            color = Color(0xFF4CAF50),
                            fontWeight = FontWeight.Bold
                        )
                        sat.channels.forEach { ch ->
                            Text("  ${ch.name}", style = MaterialTheme.typography.bodySmall)
                        }
                        Spacer(Modifier.size(2.dp))
                    }
                }
            }
        }
    }
}

/**
 * Parses an ISO yyyy-MM-dd string and returns the day number followed by the Russian month name in
 * the genitive case. For example, month 03 and day 05 give "5 марта", with no leading zero and no
 * year.
 */
internal fun formatNewsDate(date: String): String {
    // Any input that fails to parse, including blank text, is returned unchanged by getOrDefault.
    return runCatching {
        val parsed = LocalDate.parse(date, DateTimeFormatter.ISO_LOCAL_DATE)
        val month = when (parsed.monthValue) {
            1 -> "января"
            2 -> "февраля"
            3 -> "марта"
            4 -> "апреля"
            5 -> "мая"
            6 -> "июня"
            7 -> "июля"
            8 -> "августа"
            9 -> "сентября"
            10 -> "октября"
            11 -> "ноября"
            12 -> "декабря"
            else -> "${parsed.monthValue}"
        }
        "${parsed.dayOfMonth} $month"
    }.getOrDefault(date)
}

/**
 * Expects a "yyyy-MM-dd HH:mm:ss" timestamp. The date part is reformatted to ISO so formatNewsDate
 * can render it, and the time keeps only hours and minutes, so 14:07:59 becomes 14:07 in
 * "Обновлено: <date>, 14:07".
 */
private fun formatUpdateTime(dateTime: String?): String {
    if (dateTime.isNullOrBlank()) return ""
    // If the text does not match the pattern, the original string is returned as is, without the
    // "Обновлено" prefix.
    return runCatching {
        val parsed = LocalDateTime.parse(dateTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        val dateStr = formatNewsDate(parsed.format(DateTimeFormatter.ISO_LOCAL_DATE))
        val timeStr = parsed.format(DateTimeFormatter.ofPattern("HH:mm"))
        "Обновлено: $dateStr, $timeStr"
    }.getOrDefault(dateTime)
}

private fun cleanStatus(status: String): String {
    // The pattern is anchored at the start and ignores case. It removes a leading "Канал", up to
    // two quote characters, optional whitespace and an optional hyphen, dash or colon, so "Канал:
    // вещает открыто" becomes "вещает открыто". A "Канал" later in the text stays.
    val pattern = Regex("^Канал\\s*[\\\"']?[\\\"']?\\s*[-–—:]?\\s*", RegexOption.IGNORE_CASE)
    return status.replace(pattern, "").trim()
}
