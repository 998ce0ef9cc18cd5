/*
 * Checks the news rules below the UI. These cover the repository's cache-search ranking over an
 * in-memory Room database, the cases where remote search falls back to the cache, and which
 * message the view model shows when offline or when a refresh fails. They also check that only the
 * newest search is published, that a search survives a refresh, and how dates are formatted.
 * View-model tests build MainViewModel from the app's repository and connectivity manager and wait
 * until its state is Ready.
 */
package com.galbetra.mobile.ui.news

import androidx.room.Room
import com.galbetra.mobile.AppTest
import com.galbetra.mobile.data.NewsRepository
import com.galbetra.mobile.data.local.AppDatabase
import com.galbetra.mobile.data.local.NewsEntity
import com.galbetra.mobile.data.remote.ApiClient
import com.galbetra.mobile.ui.AppScreenState
import com.galbetra.mobile.ui.MainViewModel
import com.squareup.moshi.JsonDataException
import java.net.ServerSocket
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The rules the news tab rests on: ranking, search fallback, the view model's messages and queries, dates. */
class NewsRulesTest : AppTest() {
    /**
     * Each test instance gets its own in-memory database. Main-thread queries are allowed because
     * the DAO is called from runBlocking on the test thread.
     */
    private val dao = Room.inMemoryDatabaseBuilder(app, AppDatabase::class.java).allowMainThreadQueries().build().newsDao()

    /**
     * Passes id into both of the first two fields, so only the date and the searched text fields
     * differ between rows.
     */
    private fun news(id: Long, date: String, channel: String = "", satellite: String = "", transponder: String = "", status: String = "") =
        NewsEntity(id, id, date, satellite, transponder, channel, status, 0)

    private fun readyState(viewModel: MainViewModel): AppScreenState.Ready {
        waitFor { viewModel.state.value is AppScreenState.Ready }
        return viewModel.state.value as AppScreenState.Ready
    }

    @Test
    fun cacheSearchRanksByWeightThenNewerDateThenHigherId() = runBlocking {
        dao.insert(listOf(
            news(1, "2026-12-01", transponder = "sat"),
            news(2, "2026-12-01", satellite = "Sat\u00A0 TV"),
            news(3, "2026-12-02", transponder = "sat"),
            news(4, "2026-12-01", channel = "Sat TV"),
            news(5, "2026-12-02", status = "tv sat"),
            news(6, "2026-12-02", channel = "Мир"),
            news(7, "2026-12-02", transponder = "sat"),
        ))
        // 116 (whole query and both words in the channel), 79 (satellite), 16 (both words in the status), then 10 each by date and id.
        assertEquals(listOf(4L, 2L, 5L, 7L, 3L, 1L), NewsRepository(ApiClient.create(), dao).getCachedNews(q = " Sat TV ").map { it.id })
    }

    @Test
    fun remoteSearchFallsBackOnTheCacheOnIoAndHttpErrorsOnly() = runBlocking {
        dao.insert(listOf(news(1, "2026-12-01", channel = "Спас"), news(2, "2026-12-01", channel = "Мир")))
        val repository = NewsRepository(ApiClient.create(), dao)
        // A 500 answer falls back to the cached rows matching the query, here only id 1.
        assertEquals(listOf(1L), answering("/news-api/news", 500) { runBlocking { repository.searchNews("спас") } }.map { it.id })
        // A 200 whose item lacks fields does not fall back: the JSON error reaches the caller.
        assertThrows(JsonDataException::class.java) {
            answering("/news-api/news", 200, """{"items": [{"id": 1}]}""") { runBlocking { repository.searchNews("спас") } }
        }
        // Binding port 0 and closing the socket gives a port nothing listens on, so connecting
        // fails with an I/O error and the cache answers again. The client is created after the
        // property changes, and the finally block restores the stub addresses for the tests that
        // follow.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("galbetra.newsApiUrl", "http://127.0.0.1:$closedPort/")
        try {
            assertEquals(listOf(1L), NewsRepository(ApiClient.create(), dao).searchNews("спас").map { it.id })
        } finally {
            pointAppAtStubServer()
        }
    }

    @Test
    fun aFailedRefreshOutranksTheMissingNetworkInTheMessage() {
        val connectivity = app.connectivityManager
        // With no active network the first model reports no internet. When a refresh also fails
        // with 503, the refresh-failure message is shown instead.
        shadowOf(connectivity).setDefaultNetworkActive(false)
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("Нет подключения к интернету", readyState(MainViewModel(app.repository, app.connectivityManager)).noInternetMessage)
        val failed = answering("/news-api/news", 503) { readyState(MainViewModel(app.repository, app.connectivityManager)) }
        assertEquals("Не удалось обновить новости", failed.noInternetMessage)
    }

    @Test
    fun onlyTheNewestSearchIsPublished() {
        val viewModel = MainViewModel(app.repository, app.connectivityManager)
        readyState(viewModel)
        // Two searches in a row, then 300 ms of main-looper time. The published list must hold
        // only rows from the second query's channel.
        viewModel.onSearch("Спас")
        viewModel.onSearch("Мир")
        idleFor(300)
        waitFor { readyState(viewModel).news.isNotEmpty() && readyState(viewModel).news.all { it.channel == "Мир" } }
        assertEquals("Мир", readyState(viewModel).query)
    }

    @Test
    fun aSearchTypedDuringARefreshStaysAfterIt() {
        val viewModel = MainViewModel(app.repository, app.connectivityManager)
        readyState(viewModel)
        val release = CountDownLatch(1)
        // The latch holds the refresh's 503 answer, so the search is typed while the refresh is
        // still running. Once the latch is released and the refresh ends, the query must still be
        // the search.
        answering("/news-api/news", 503, hold = release) {
            viewModel.refresh()
            viewModel.onSearch("Мир")
            release.countDown()
            waitFor { !viewModel.isRefreshing.value }
        }
        assertEquals("Мир", readyState(viewModel).query)
    }

    @Test
    fun newsDatesReadAsDayAndMonthAndOtherTextStays() {
        // An ISO date becomes the day and the month name. A month of 13, or an empty string, comes
        // back unchanged.
        assertEquals("7 декабря", formatNewsDate("2026-12-07"))
        assertEquals("2026-13-01", formatNewsDate("2026-13-01"))
        assertEquals("", formatNewsDate(""))
    }
}
