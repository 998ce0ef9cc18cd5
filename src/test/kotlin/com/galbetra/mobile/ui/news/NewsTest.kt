/*
 * Exercises the news tab through MainActivity against the stub server's news. It covers the date
 * list and its totals, a failed refresh that keeps the cached list, search with and without the
 * server, a date's satellite groups and item dialog, and the free-channels country list.
 * openNewsTab waits for the newest date because the list arrives over the network. search replaces
 * the text of the single editable field and advances the main looper 300 ms, so a delayed query
 * comes due.
 */
package com.galbetra.mobile.ui.news

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.espresso.Espresso
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.galbetra.mobile.AppTest
import com.galbetra.mobile.MainActivity
import com.galbetra.mobile.ui.AppScreenState
import com.galbetra.mobile.ui.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The news tab through MainActivity against the stub server, on a screen tall enough for every list. */
@Config(qualifiers = "h1600dp")
class NewsTest : AppTest() {
    private fun openNewsTab(): ActivityScenario<MainActivity> {
        val scenario = launch()
        compose.onAllNodesWithText("Новости")[0].performClick()
        waitForText("Дата: 13 декабря")
        return scenario
    }

    private fun viewModelOf(scenario: ActivityScenario<MainActivity>): MainViewModel {
        lateinit var viewModel: MainViewModel
        // Reads the MainViewModel held by the activity's ViewModelProvider, so the test sees the
        // same state and refresh flag the screen uses.
        scenario.onActivity { viewModel = ViewModelProvider(it)[MainViewModel::class.java] }
        return viewModel
    }

    private fun search(query: String) {
        compose.onNode(hasSetTextAction()).performTextReplacement(query)
        idleFor(300)
    }

    @Test
    fun datesAreListedWithTheirTotalsAndAFailedRefreshKeepsTheCache() {
        openNewsTab()
        // The five newest dates of the server's seven, each with its count.
        assertEquals(1, count("Дата: 12 декабря"))
        // Two dates have five channels each, so the label appears twice.
        assertEquals(2, count("Каналов: 5"))
        assertEquals(0, count("Дата: 8 декабря"))
        // TestGalbeTraApp gives the device a network with internet, so no offline message shows.
        assertEquals(0, count("Нет подключения к интернету"))
        // A 503 on a manual refresh shows the failure message, yet the newest date stays listed
        // from the cache.
        answering("/news-api/news", 503) {
            compose.onNodeWithText("↻").performClick()
            waitForText("Не удалось обновить новости")
        }
        compose.onNodeWithText("Дата: 13 декабря").assertExists()
    }

    @Test
    fun refreshKeepsTheActiveSearch() {
        val viewModel = viewModelOf(openNewsTab())
        search("Спас")
        // Search results are grouped by satellite, each group with its own channel count.
        waitForText("Intelsat 15 (каналов: 1)")
        compose.onNodeWithText("↻").performClick()
        // After the refresh finishes, the query must be unchanged and the search's group still
        // shown.
        waitFor { !viewModel.isRefreshing.value }
        assertEquals("Спас", (viewModel.state.value as AppScreenState.Ready).query)
        compose.onNodeWithText("Eutelsat 36B (каналов: 1)").assertExists()
    }

    @Test
    fun aDateShowsItsNewsBySatelliteAndAnItemOpensItsDialog() {
        openNewsTab()
        compose.onNodeWithText("Дата: 13 декабря").performClick()
        waitForText("ABS 2A (каналов: 1)")
        // A date's items stay hidden until their satellite group is clicked.
        assertEquals(0, count("Канал: СТС Love"))
        compose.onNodeWithText("ABS 2A (каналов: 1)").performClick()
        // The row shows the status without its "Канал:" prefix; the dialog shows it whole.
        compose.onNodeWithText("начал вещание в открытом виде").assertExists()
        compose.onNodeWithText("Канал: СТС Love").performClick()
        compose.onNodeWithText("Канал: начал вещание в открытом виде").assertExists()
        compose.onNodeWithText("Закрыть").performClick()
        compose.onNodeWithText("ABS 2A (каналов: 1)").performClick()
        // Clicking the group again after the dialog closes hides its items.
        assertEquals(0, count("Канал: СТС Love"))
        Espresso.pressBack()
        waitForText("Дата: 13 декабря")
    }

    @Test
    fun searchFallsBackOnTheCacheWhenTheServerFailsAndBackClearsIt() {
        openNewsTab()
        answering("/news-api/news", 500) {
            // The cache holds the five newest dates only, so no match of the 7th's Yamal 401.
            search("закодирован")
            waitForText("Intelsat 15 (каналов: 2)")
            assertEquals(0, count("Yamal 401", substring = true))
        }
        // Without the failure override the search goes to the server. Back then clears it and
        // returns to the date list.
        search("Спас")
        waitForText("Eutelsat 36B (каналов: 1)")
        Espresso.pressBack()
        waitForText("Дата: 13 декабря")
    }

    @Test
    fun aCountryOpensItsSatellitesAndBackReturnsToTheList() {
        openNewsTab()
        compose.onNodeWithText("Бесплатные каналы").performClick()
        // The free-channels view lists countries with satellite totals and an update time. A
        // country's view lists satellites with their channels indented by two spaces.
        waitForText("Сателлитов: 4")
        compose.onNodeWithText("Обновлено: 12 декабря, 09:15").assertExists()
        compose.onNodeWithText("Россия").performClick()
        waitForText("Россия — Спутники (4)")
        compose.onNodeWithText("Express AMU1  |  36.0E").assertExists()
        compose.onNodeWithText("  Первый канал HD").assertExists()
        Espresso.pressBack()
        compose.onNodeWithText("Таджикистан").assertExists()
        assertEquals(0, count("Россия — Спутники (4)"))
        // A 500 for a country's channels shows a toast, and no satellite list opens.
        answering("/news-api/free-channels/", 500) {
            compose.onNodeWithText("Казахстан").performClick()
            waitFor { ShadowToast.getTextOfLatestToast() == "Не удалось загрузить каналы" }
        }
        assertEquals(0, count("Спутники (", substring = true))
    }
}
