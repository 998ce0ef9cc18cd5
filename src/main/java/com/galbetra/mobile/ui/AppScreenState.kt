/*
 * UI screen state: Loading until data arrives, then Ready with the news, per-date summaries, the
 * search query, an optional selected date, a no-internet message and the last update time.
 */
package com.galbetra.mobile.ui

import com.galbetra.mobile.data.NewsRepository
import com.galbetra.mobile.data.local.NewsEntity

sealed interface AppScreenState {
    data object Loading : AppScreenState

    data class Ready(
        val news: List<NewsEntity>,
        val dateSummaries: List<NewsRepository.NewsDateSummary>,
        val query: String = "",
        val selectedDate: String? = null,
        val noInternetMessage: String? = null,
        val lastUpdateDateTime: String? = null,
    ) : AppScreenState
}
