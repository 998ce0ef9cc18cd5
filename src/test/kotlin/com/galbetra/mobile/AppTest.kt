package com.galbetra.mobile

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.galbetra.stub.StubServer
import java.time.Duration
import java.util.concurrent.CountDownLatch
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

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

    /** Waits up to 10 s, running the main looper, until [condition] holds: network answers come on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Condition still not met after 10 s" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun waitForText(text: String, substring: Boolean = false) = waitFor { count(text, substring) > 0 }

    fun count(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().size

    /** Lets the main looper's clock run on, so delayed posts (debounce, ad delays) come due. */
    fun idleFor(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        compose.waitForIdle()
    }

    /** Answers every request under [path] on the stub server with [code] and [body], once [hold] is released, while [block] runs. */
    fun <T> answering(path: String, code: Int, body: String = "", hold: CountDownLatch? = null, block: () -> T): T {
        val server = StubServer.httpServer()
        server.createContext(path) { exchange ->
            hold?.await()
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        try {
            return block()
        } finally {
            server.removeContext(path)
        }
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
