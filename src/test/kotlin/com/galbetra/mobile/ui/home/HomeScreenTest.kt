/*
 * Walks the three home shortcuts in turn. Each click goes to the non-selectable node carrying the
 * label, which is the shortcut and not the tab item. The loop then waits for text from that tab's
 * content, checks that the selectable tab item with the same label is selected, and presses back
 * to return to the home title.
 */
package com.galbetra.mobile.ui.home

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.test.espresso.Espresso
import com.galbetra.mobile.AppTest
import org.junit.Test

class HomeScreenTest : AppTest() {
    @Test
    fun eachShortcutOpensItsTabAndBackReturnsHome() {
        launch()
        for ((label, content) in listOf("Новости" to "Мир спутников новостей", "Спутник" to "Satellite Pointer", "Установщики" to "Заполнить анкету")) {
            compose.onNode(hasText(label) and !isSelectable()).performClick()
            waitForText(content)
            compose.onNode(hasText(label) and isSelectable()).assertIsSelected()
            Espresso.pressBack()
            compose.onNodeWithText("Спутниковые новости").assertExists()
        }
    }
}
