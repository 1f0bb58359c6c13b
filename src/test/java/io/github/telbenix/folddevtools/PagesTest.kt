/*
 * Drives the page list against a MockWebServer that plays a DevTools target, with the app's proxy
 * on a free port between them. Each test queues the backend's answers, connects through the main
 * screen, starts the requested proxy service, then checks page labels, close requests, frontend
 * URLs in a WebView or external browser, the connection error, and the root mode path through a
 * local socket. The order matters: answers must be queued before the request that consumes them.
 */
package io.github.telbenix.folddevtools

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import java.nio.file.Files
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Two pages as a DevTools target lists them; only the first has a description. */
fun pagesJson(port: Int) = """[{"id":"A","title":"Page A","url":"https://a.test/",
    "webSocketDebuggerUrl":"ws://127.0.0.1:$port/devtools/page/A",
    "description":"{\"attached\":true,\"empty\":false,\"visible\":true}"},
    {"id":"B","title":"Page B","url":"about:blank"}]"""

/**
 * Waits up to 10 s, since the list is filled after network calls off the test thread.
 */
fun ComposeTestRule.waitForText(text: String) =
    waitUntil(10_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

/**
 * Depth first search of the view tree; the first WebView found wins, and null means none exists.
 */
fun View.findWebView(): WebView? =
    this as? WebView ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findWebView() } }

@RunWith(RobolectricTestRunner::class)
class PagesTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()
    private val backend = MockWebServer()
    // Stored before the activity starts, so the settings rows hold it too.
    private val port = freePort().also { preferences.edit().putInt("bindport", it).commit() }

    @After
    fun tearDown() {
        stopProxy()
        backend.shutdown()
    }

    private fun connectToBackend() {
        // This answer serves the page list loaded right after connecting.
        backend.enqueue(MockResponse().setBody(pagesJson(port)))
        compose.connectTo("127.0.0.1:${backend.port}")
        // Starts the service the connect dialog requested and blocks until the proxy listens.
        runRequestedService(port)
        compose.waitForText("Page A")
    }

    @Test
    fun pageListShowsLabelsOpensTheFrontendAndClosesPages() {
        connectToBackend()
        compose.onNodeWithText("Page B").assertExists()
        // Only the flags that are true in Page A's description appear as labels, so empty, which
        // is false, shows nowhere.
        compose.onAllNodesWithText("attached", useUnmergedTree = true).assertCountEquals(1)
        compose.onAllNodesWithText("visible", useUnmergedTree = true).assertCountEquals(1)
        compose.onAllNodesWithText("empty", useUnmergedTree = true).assertCountEquals(0)

        // The first answer is for the close request, the second for the list reload that follows
        // it.
        backend.enqueue(MockResponse().setBody("Target is closing"))
        backend.enqueue(MockResponse().setBody("[]"))
        // Index 1 is the second row's Close button, Page B.
        compose.onAllNodesWithContentDescription("Close")[1].performClick()
        // Three requests: the first list, the close, and the reload.
        compose.waitUntil(10_000) { backend.requestCount == 3 }
        // Drops the first list request so the next one taken is the close.
        backend.takeRequest()
        assertEquals("/json/close/B", backend.takeRequest().path)
    }

    @Test
    fun openingAPageLoadsTheFrontendOfTheEntryPageSetting() {
        connectToBackend()
        // Written after the list has loaded, yet the URL below uses it, so the entry page is read
        // when a page is opened.
        preferences.edit().putString("devtoolsentry", "js_app.html").commit()
        compose.onNodeWithText("Page A").performClick()
        compose.waitForIdle()
        val webView = compose.activity.window.decorView.findWebView()!!
        assertEquals(
            "http://127.0.0.1:$port/devtools/js_app.html?ws=127.0.0.1:$port/devtools/page/A",
            shadowOf(webView).lastLoadedUrl
        )
    }

    @Test
    fun externalBrowserSettingOpensTheFrontendInABrowser() {
        connectToBackend()
        preferences.edit().putBoolean("externalbrowser", true).commit()
        compose.onNodeWithText("Page B").performClick()
        val intent = shadowOf(compose.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The entry page is inspector.html here since devtoolsentry is not set in this test.
        assertEquals("http://127.0.0.1:$port/devtools/inspector.html?ws=127.0.0.1:$port/devtools/page/B", intent.dataString)
    }

    @Test
    fun withoutAProxyTheListShowsAnError() {
        // No service is run, so nothing listens on the proxy port and the list shows the
        // connection error.
        compose.connectTo("127.0.0.1:${backend.port}")
        compose.waitForText("Failed to connect")
    }

    @Test
    fun rootModeListsLocalSocketsAndProxiesThroughOne() {
        // The system property points the socket scan at a temporary folder instead of the device's
        // location.
        val folder = Files.createTempDirectory("sockets").toFile()
        System.setProperty("folddevtools.sockets", folder.path)
        val name = "webview_devtools_remote_${ProcessHandle.current().pid()}"
        // Needs socat on the host; it serves a Unix socket with a name that root mode lists and
        // forwards each connection to the backend.
        val socat = ProcessBuilder("socat", "UNIX-LISTEN:${File(folder, name)},fork", "TCP:127.0.0.1:${backend.port}").start()
        try {
            // socat creates the socket file asynchronously, so the test waits up to 5 s for it.
            compose.waitUntil(5000) { File(folder, name).exists() }
            backend.enqueue(MockResponse().setBody(pagesJson(port)))
            compose.openSettings()
            compose.settingRow("Root mode").performClick()
            // Leaves settings through the back button so the main screen reloads with root mode
            // on.
            compose.onNode(hasClickAction() and !hasText("", substring = true)).performClick()
            compose.waitForText(name)
            compose.onNodeWithText(name).performClick()
            runRequestedService(port)
            compose.waitForText("Page A")
        } finally {
            // Stops socat even when an assertion fails, so no listener outlives the test.
            socat.destroy()
        }
    }
}
