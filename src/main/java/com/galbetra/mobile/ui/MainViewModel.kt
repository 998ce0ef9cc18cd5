/*
 * Holds the main screen's state for a news list fed by NewsRepository. On creation it tries a
 * network refresh, then reads the cached news and date summaries and publishes a Ready state.
 * Later actions (refresh, picking or clearing a date, searching) act only once the state is Ready,
 * and each writes back a copy of it. allNews and allDateSummaries keep the last loaded lists, and
 * searchJob holds the pending debounced search so a newer keystroke or a date pick can cancel it.
 * Free-channel info is fetched separately and passed to a callback rather than stored in the
 * state.
 */
package com.galbetra.mobile.ui

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galbetra.mobile.data.NewsRepository
import com.galbetra.mobile.data.local.NewsEntity
import com.galbetra.mobile.data.remote.FreeChannelsCountryInfo
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainViewModel(
    private val repository: NewsRepository,
    private val connectivityManager: ConnectivityManager
) : ViewModel() {

    /**
     * Starts as Loading and becomes Ready once bootstrap finishes, and the other actions return
     * early until then.
     */
    private val _state = MutableStateFlow<AppScreenState>(AppScreenState.Loading)
    val state: StateFlow<AppScreenState> = _state.asStateFlow()

    /**
     * Stops refresh runs from overlapping, and the finally block clears it even when a repository
     * call throws.
     */
    private val _isRefreshing = MutableStateFlow(false)
    val isRefreshing: StateFlow<Boolean> = _isRefreshing.asStateFlow()

    private var allNews: List<NewsEntity> = emptyList()
    private var allDateSummaries: List<NewsRepository.NewsDateSummary> = emptyList()
    private var searchJob: Job? = null

    init {
        bootstrap()
    }

    private fun bootstrap() = viewModelScope.launch {
        // True only when there is an active network that reports internet capability, so a null
        // network or null capabilities give false.
        val hasNetwork = connectivityManager.activeNetwork
            ?.let { connectivityManager.getNetworkCapabilities(it) }
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

        // runCatching keeps a failed refresh from aborting startup, so the cached data read below
        // is still shown.
        val refreshResult = runCatching { repository.refreshNews() }

        allDateSummaries = repository.getCachedDateSummaries()
        allNews = repository.getCachedNews()
        val networkError = refreshResult.exceptionOrNull()

        _state.value = AppScreenState.Ready(
            news = allNews,
            dateSummaries = allDateSummaries,
            noInternetMessage = when {
                // A refresh failure takes priority over the no-network message, and with neither
                // condition no message is set.
                networkError != null -> "Не удалось обновить новости"
                !hasNetwork -> "Нет подключения к интернету"
                else -> null
            },
            lastUpdateDateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        )
    }

    fun refresh() = viewModelScope.launch {
        val current = _state.value as? AppScreenState.Ready ?: return@launch
        // A second pull while one is running is ignored rather than queued.
        if (_isRefreshing.value) return@launch
        _isRefreshing.value = true
        try {
            val refreshResult = runCatching { repository.refreshNews() }
            allDateSummaries = repository.getCachedDateSummaries()
            // The active search is re-run so that the refreshed list still matches the typed
            // query.
            allNews = if (current.query.isBlank()) {
                repository.getCachedNews()
            } else {
                repository.searchNews(current.query)
            }
            // Copies the state as it is now, so what changed while refreshing (a typed query) stays.
            _state.value = (_state.value as? AppScreenState.Ready ?: current).copy(
                news = allNews,
                dateSummaries = allDateSummaries,
                selectedDate = null,
                noInternetMessage = if (refreshResult.isFailure) "Не удалось обновить новости" else null,
                lastUpdateDateTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
            )
        } finally {
            _isRefreshing.value = false
        }
    }

    fun onDateSelected(date: String) = viewModelScope.launch {
        val current = _state.value as? AppScreenState.Ready ?: return@launch
        searchJob?.cancel()
        // Fetches that date's news from the network, and if the fetch throws, falls back to the
        // cached news for the same date.
        val result = runCatching { repository.refreshNews(date) }
        allNews = result.getOrElse { repository.getCachedNews(date) }
        // The state is re-read, so a refresh that finished meanwhile is not undone.
        _state.value = (_state.value as? AppScreenState.Ready ?: current).copy(news = allNews, query = "", selectedDate = date)
    }

    fun onDateCleared() = viewModelScope.launch {
        val current = _state.value as? AppScreenState.Ready ?: return@launch
        // Clearing the date returns to the search results when a query is set, otherwise to the
        // full cached list.
        allNews = if (current.query.isNotBlank()) {
            repository.searchNews(current.query)
        } else {
            repository.getCachedNews()
        }
        _state.value = (_state.value as? AppScreenState.Ready ?: current).copy(news = allNews, selectedDate = null)
    }

    fun onSearch(query: String) {
        val current = _state.value as? AppScreenState.Ready ?: return
        // The query is shown at once, before the debounced search below runs.
        _state.value = current.copy(query = query, selectedDate = null)
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Debounce typing before querying the repository
            delay(300)
            // The state is re-read after the delay, so changes made while waiting are kept.
            val latest = _state.value as? AppScreenState.Ready ?: return@launch
            allNews = repository.searchNews(query)
            // Drops a stale result. For example, typing "ab" and then "abc" within 300 ms cancels
            // the first job, and any result for a query that no longer matches is not applied.
            if (latest.query == query) {
                _state.value = latest.copy(news = allNews)
            }
        }
    }

    fun loadFreeChannelsInfo(onResult: (Map<String, FreeChannelsCountryInfo>) -> Unit) = viewModelScope.launch {
        val result = runCatching { repository.getFreeChannelsInfo().countries }
        // If fetching or reading the countries fails, the callback receives an empty map instead.
        onResult(result.getOrDefault(emptyMap()))
    }
}
