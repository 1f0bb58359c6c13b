/*
 * Exercises the floating DevtoolsWindow overlay under Robolectric: with overlay permission it adds
 * one window that lists the proxy's pages, loads the frontend in its WebView, minimizes, moves by
 * dragging and restores. Without permission it sends the user to the permission screen and adds
 * nothing. The window reads bindport, so the test stores the proxy's port before launching it.
 */
package io.github.telbenix.folddevtools

import android.app.Application
import android.provider.Settings
import android.view.WindowManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.test.core.app.ApplicationProvider
import io.github.telbenix.folddevtools.ui.component.DevtoolsWindow
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class WindowTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = MockWebServer()
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After
    fun tearDown() {
        stopProxy()
        backend.shutdown()
    }

    /**
     * The views Robolectric's window manager holds, one per overlay window added.
     */
    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

    @Test
    fun windowShowsPagesAndFrontendMinimisesAndMoves() {
        ShadowSettings.setCanDrawOverlays(true)
        val port = startProxy("127.0.0.1", backend.port)
        // The window builds its list and frontend URLs from this stored port.
        preferences.edit().putInt("bindport", port).commit()
        backend.enqueue(MockResponse().setBody(pagesJson(port)))
        DevtoolsWindow.launch(app, "Target")
        assertEquals(1, windows().size)
        compose.waitForText("Page A")
        compose.onNodeWithText("Target").assertExists()
        compose.onNodeWithText("Page A").performClick()
        compose.waitForIdle()
        assertEquals(
            "http://127.0.0.1:$port/devtools/inspector.html?ws=127.0.0.1:$port/devtools/page/A",
            shadowOf(windows()[0].findWebView()!!).lastLoadedUrl
        )
        compose.onNodeWithText("Page A").assertExists()

        // Kept to check that restoring brings back the same width.
        val full = DevtoolsWindow.params.width
        compose.onNodeWithContentDescription("Minimize").performClick()
        val density = app.resources.displayMetrics.density
        // The minimized size is in dp, so the window width in pixels is that width times the
        // display density, cut to an Int.
        assertEquals((DevtoolsWindow.minimizedSize.width * density).toInt(), DevtoolsWindow.params.width)
        val (x, y) = DevtoolsWindow.params.x to DevtoolsWindow.params.y
        // Dragging the minimized node right and down by 60 and 40 px should raise both x and y of
        // the window.
        compose.onNodeWithText("⫹⫺").performTouchInput { swipe(center, center + Offset(60f, 40f)) }
        assertTrue(DevtoolsWindow.params.x > x && DevtoolsWindow.params.y > y)
        // A plain click on the same node restores the full window.
        compose.onNodeWithText("⫹⫺").performClick()
        assertEquals(full, DevtoolsWindow.params.width)
    }

    @Test
    fun withoutOverlayPermissionTheUserIsSentToGrantIt() {
        ShadowSettings.setCanDrawOverlays(false)
        DevtoolsWindow.launch(app, "Target")
        // Only the permission screen is started, and no overlay window is added.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
        assertEquals(0, windows().size)
    }
}
