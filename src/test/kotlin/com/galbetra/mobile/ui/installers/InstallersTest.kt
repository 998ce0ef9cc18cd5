/*
 * Drives the installers tab against the stub server and also calls its submit and payment
 * functions directly. UI tests start MainActivity and switch to the tab, then scroll its single
 * scrollable list, since rows below the form and map are composed only when reached. Results are
 * read from Compose nodes, from activities the app starts and from the applications the stub
 * server records. Failure cases wrap a call in answering, which replaces the stub's reply for one
 * path only while the block runs. The direct tests build the screen's state holders themselves and
 * check the message and flags left once the suspend call returns.
 */
package com.galbetra.mobile.ui.installers

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import com.galbetra.mobile.AppTest
import com.galbetra.mobile.data.remote.InstallerApplicationRequest
import com.galbetra.stub.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class InstallersTest : AppTest() {
    private fun openInstallersTab() {
        launch()
        compose.onAllNodesWithText("Установщики")[0].performClick()
    }

    /** Waits until the list, scrolled, holds [text]: items below the form and map are composed only when scrolled to. */
    private fun scrollTo(text: String) = compose.waitUntil(10_000) {
        // performScrollToNode throws while no node matches, and runCatching turns that into false,
        // so waitUntil polls again until the text loads or 10 s pass.
        runCatching { compose.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess
    }

    /**
     * Brings the node into view inside the list before clicking it.
     */
    private fun click(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()

    private fun moscow() = Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.62 }

    @Test
    fun cardsAndMarkersComeFromServerAndMapGoesFullScreenAndBack() {
        // The permission and a last known fix are set before the tab opens, so the list request
        // can carry the device location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, moscow())
        openInstallersTab()
        // The device's location was sent, so the nearest installer comes first, with its distance.
        scrollTo("+7 900 111-22-33")
        for (text in listOf("Москва, ул. Тверская, 10", "1.9 км от вас", "Установка антенн, Настройка спутникового ТВ")) {
            compose.onNodeWithText(text).assertExists()
        }
        compose.onNodeWithText("+7 900 111-22-33").performClick()
        // Tapping the number starts an activity whose data is that number under the tel: scheme.
        assertEquals("tel:+7 900 111-22-33", shadowOf(app).nextStartedActivity.dataString)

        click("На весь экран")
        // With the map full screen the bottom bar's Главная label is gone; collapsing the map
        // brings it back to one.
        assertEquals(0, count("Главная"))
        // Only installers with coordinates are on the map.
        assertEquals(listOf(1, 1, 0, 0), listOf("Алексей Смирнов", "Михаил Козлов", "Сергей Иванов", "Павел Попов").map { count(it) })
        compose.onNodeWithText("Свернуть карту").performClick()
        assertEquals(1, count("Главная"))
        click("На весь экран")
        Espresso.pressBack()
        // Back from the full-screen map only leaves full screen: the expand button and Главная
        // return and the collapse button is gone. A second back then returns to home.
        assertEquals(listOf(1, 0, 1), listOf("На весь экран", "Свернуть карту", "Главная").map { count(it) })
        Espresso.pressBack()
        compose.onNodeWithText("Спутниковые новости").assertExists()
    }

    @Test
    fun failedAndEmptyLoadsSaySo() {
        answering("/installers-api/installers", 500) {
            openInstallersTab()
            scrollTo("Не удалось загрузить список установщиков")
        }
        // Leaving the tab and coming back loads the list again. This time the answer is an empty
        // items array, which shows the not-found text instead of the failure text.
        compose.onAllNodesWithText("Главная")[0].performClick()
        answering("/installers-api/installers", 200, """{"items": []}""") {
            compose.onAllNodesWithText("Установщики")[0].performClick()
            scrollTo("Установщики не найдены")
        }
    }

    @Test
    fun formIsRefusedThenSentAndServerAnswersAreShown() {
        openInstallersTab()
        click("Заполнить анкету")
        val typed = listOf(
            "Имя" to "Иван", "Телефон" to "+7 900 000-00-01", "Дополнительный телефон" to "+7 900 000-00-02",
            "Город" to "Тула", "Адрес" to "ул. Ленина, 1", "Широта" to "54.19", "Долгота" to "37.61",
            "О себе" to "Антенны", "Опыт работы" to "2 года",
        )
        // Matches the editable node carrying the label, so other nodes with the same text are not
        // typed into.
        typed.forEach { (label, value) -> compose.onNode(hasText(label) and hasSetTextAction()).performScrollTo().performTextInput(value) }
        // Checkboxes in order: the three specialties, then the two consents.
        fun tick(index: Int) = compose.onAllNodes(isToggleable())[index].performScrollTo().performClick()
        // Index 2 is the third specialty. Both consents stay unticked, so the first send is
        // refused with the consent message.
        tick(2)
        click("Отправить на модерацию")
        waitForText("Нужно согласие с условиями и на обработку данных")

        // Indices 3 and 4 are the two consents, and with both ticked the send goes through.
        tick(3)
        tick(4)
        click("Отправить на модерацию")
        waitForText("отправлена на модерацию", substring = true)
        val v = typed.map { it.second }
        // Latitude and longitude reach the request as numbers parsed from the typed text, and both
        // consent flags as true.
        assertEquals(
            InstallerApplicationRequest(v[0], v[1], v[2], v[3], v[4], 54.19, 37.61, listOf("Ремонт оборудования"), v[7], v[8], true, true),
            StubServer.applications.last(),
        )
    }

    @Test
    fun paymentOpensConfirmationAddress() {
        openInstallersTab()
        click("Заполнить анкету")
        click("Условия взаимодействия")
        // The terms view replaces the form, so no Имя field is left.
        assertEquals(0, count("Имя"))
        waitForText("Оплатить анкету: 990 ₽")
        click("Оплатить анкету: 990 ₽")
        var opened: Intent? = null
        // The payment address is opened only after a network answer, so started activities are
        // polled until one appears.
        waitFor { opened = shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        // The opened address must begin under the stub server's payment path, which shows the link
        // comes from the server's answer.
        assertTrue(opened!!.dataString!!, opened!!.dataString!!.startsWith(StubServer.start() + "installers-api/payment/"))
    }

    /**
     * Calls submitWithLocation with a fixed name, phone, city, one specialty and two true flags.
     * Only the typed latitude and longitude and the device location vary. Submitting and resolving
     * must both be false afterwards, and the message left behind is returned.
     */
    private fun submit(lat: String, lng: String, location: Location?): String {
        val message = mutableStateOf("")
        val submitting = mutableStateOf(false)
        val resolving = mutableStateOf(true)
        val text = { value: String -> mutableStateOf(value) }
        runBlocking {
            submitWithLocation(
                app, mutableStateOf(setOf("Установка антенн")), text("Иван"), text("+7 900"), text("Тула"), text(""), message,
                mutableStateOf(true), mutableStateOf(true), submitting, text(lat), text(lng), resolving, text(""), text(""), text(""), location,
            )
        }
        assertFalse(submitting.value || resolving.value)
        return message.value
    }

    @Test
    fun submitSendsDeviceLocationElseTypedNumbersAndReportsFailure() {
        // A device fix wins over typed coordinates: the typed 1 and 2 are dropped and 55.75/37.62
        // is sent. Without a fix, a typed value that is not a number is sent as null, while 54.19
        // is kept.
        submit("1", "2", moscow())
        assertEquals(55.75 to 37.62, StubServer.applications.last().run { lat to lng })
        submit("54.19", "север", null)
        assertEquals(54.19 to null, StubServer.applications.last().run { lat to lng })
        // A 500 from the apply path leaves the send-failure message.
        answering("/installers-api/installers/apply", 500) {
            assertEquals("Не удалось отправить анкету", submit("1", "2", null))
        }
    }

    /**
     * Answers the payment path with the given code and body, runs createInstallerPayment and
     * returns the message it set. Loading must end false in every case.
     */
    private fun pay(code: Int, body: String = ""): String = answering("/installers-api/installers/payment/", code, body) {
        val message = mutableStateOf("")
        val loading = mutableStateOf(true)
        runBlocking { createInstallerPayment(app, message, loading) }
        assertFalse(loading.value)
        message.value
    }

    @Test
    fun paymentFailuresShowTheirMessages() {
        // A blank confirmation link counts as a failure, so the message is set and no activity
        // starts. Codes 403 and 503 each have their own text. A 500, or a 200 whose body is not
        // JSON, gives the general failure text.
        assertEquals("Платежный сервис не вернул ссылку оплаты", pay(200, """{"payment_id": "p1", "confirmation_url": " "}"""))
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("Для оплаты необходимо войти в аккаунт SaleSat", pay(403))
        assertEquals("Отдельная оплата анкеты временно не настроена", pay(503))
        assertEquals("Не удалось создать платеж", pay(500))
        assertEquals("Не удалось создать платеж", pay(200, "not json"))
    }
}
