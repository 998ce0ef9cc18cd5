/*
 * Starts the app through the launcher intent and checks that the home screen shows its title and
 * all four tab labels. It then opens the installers tab, where the form button must appear, and
 * presses back, after which the home title is shown again and no node holds that button's text.
 */
package com.galbetra.mobile

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.espresso.Espresso
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTest() {
    @Test
    fun launcherOpensHomeTabAndBackReturnsHome() {
        launch()
        compose.onNodeWithText("Спутниковые новости").assertExists()
        for (label in listOf("Главная", "Новости", "Спутник", "Установщики")) {
            assert(compose.onAllNodesWithText(label).fetchSemanticsNodes().isNotEmpty()) { label }
        }
        compose.onAllNodesWithText("Установщики")[0].performClick()
        compose.onNodeWithText("Заполнить анкету").assertExists()
        Espresso.pressBack()
        compose.onNodeWithText("Спутниковые новости").assertExists()
        assertEquals(0, compose.onAllNodesWithText("Заполнить анкету").fetchSemanticsNodes().size)
    }
}
