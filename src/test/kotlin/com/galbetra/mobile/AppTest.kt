package com.galbetra.mobile

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.stub.StubServer
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith

/**
 * Starts the app as the launcher does, pointed at the stub server.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    val app: GalbeTraApp get() = ApplicationProvider.getApplicationContext()

    fun launch(): ActivityScenario<MainActivity> {
        val context = ApplicationProvider.getApplicationContext<Context>()
        return ActivityScenario.launch(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
    }

    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun pointAppAtStubServer() {
            val url = StubServer.start()
            System.setProperty("galbetra.newsApiUrl", url + "news-api/")
            System.setProperty("galbetra.installersApiUrl", url + "installers-api/")
        }
    }
}
