/*
 * Drives MainActivity under Robolectric through the connect dialog and the settings screen. Its
 * helpers, also used by PagesTest, find nodes by text, answer dialogs, open settings and scroll
 * the lazy settings list to a row. The tests check what lands in preferences and which service
 * intent the app starts, and tearDown cancels any proxy job a test left running.
 */
package io.github.telbenix.folddevtools

import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import io.github.telbenix.folddevtools.service.DevtoolsService
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Types into the open dialog and presses its button. */
fun ComposeTestRule.answerDialog(text: String, button: String) {
    // The dialog's only text input is cleared first, so the typed text replaces any value shown.
    onNode(hasSetTextAction()).performTextClearance()
    onNode(hasSetTextAction()).performTextInput(text)
    // The button label can also appear outside the dialog, as Connect does on the main screen, so
    // only the copy inside the dialog is pressed.
    onAllNodesWithText(button).filterToOne(hasAnyAncestor(isDialog())).performClick()
    waitForIdle()
}

/** Opens the connect dialog of the main screen and connects to address. */
fun ComposeTestRule.connectTo(address: String) {
    // The unmerged tree is searched because the label can sit inside a merged clickable node.
    onNodeWithText("Connect", useUnmergedTree = true).performClick()
    answerDialog(address, "Connect")
}

fun ComposeTestRule.openSettings() {
    onNodeWithContentDescription("Settings").performClick()
    waitForIdle()
}

/**
 * Scrolls the list first, since rows off screen are not composed and could not be found by text.
 */
fun ComposeTestRule.settingRow(title: String) =
    onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title)).let { onNodeWithText(title) }

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun setUp() {
        // Registers the provider under this authority so resource loading works without a real
        // device.
        Robolectric.setupContentProvider(
            AndroidContextProvider::class.java, "io.github.telbenix.folddevtools.resources.AndroidContextProvider"
        )
    }

    @After
    fun tearDown() {
        stopProxy()
    }

    @Test
    fun startsOnRemoteModeAndOpensSettingsFromTheTopBar() {
        compose.onNodeWithText("Remote Mode").assertExists()
        compose.onNodeWithText("FoldDevtools").assertExists()
        compose.openSettings()
        for (title in listOf(
            "Devtools entry page", "Server binding address", "Server binding port", "Root mode",
            "Force enable debugging", "Local floating window", "Remote floating window", "External browser", "GitHub"
        )) compose.settingRow(title).assertExists()
        // hasText with an empty substring matches every node with any text, so this picks the one
        // clickable node without text, the back button.
        compose.onNode(hasClickAction() and !hasText("", substring = true)).performClick()
        compose.onNodeWithText("Remote Mode").assertExists()
    }

    @Test
    fun connectDialogStartsTheProxyTowardsAValidAddressAndRejectsOthers() {
        // Stored before connecting, so the start intent must carry 9300 as bindPort.
        preferences.edit().putInt("bindport", 9300).commit()
        compose.connectTo("nonsense")
        compose.onNodeWithText("Illegal address").assertExists()
        // Port 70000 is out of range, so this is rejected like "nonsense" and no service is
        // started.
        compose.connectTo("127.0.0.1:70000")
        compose.onNodeWithText("Illegal address").assertExists()
        assertEquals(null, shadowOf(compose.activity.application).nextStartedService)

        compose.connectTo("localhost:9222")
        val intent = shadowOf(compose.activity.application).nextStartedService
        assertEquals(DevtoolsService::class.java.name, intent.component!!.className)
        assertEquals("localhost", intent.getStringExtra("destination"))
        assertEquals(9222, intent.getIntExtra("destinationPort", 0))
        assertEquals("127.0.0.1", intent.getStringExtra("bindHost"))
        assertEquals(9300, intent.getIntExtra("bindPort", 0))
        compose.onNodeWithText("localhost").assertExists()
    }

    @Test
    fun settingsStoreSwitchesAndOnlyLegalPorts() {
        compose.openSettings()
        compose.settingRow("External browser").performClick()
        compose.waitForIdle()
        assertTrue(preferences.getBoolean("externalbrowser", false))

        compose.settingRow("Server binding port").performClick()
        compose.answerDialog("70000", "OK")
        compose.onNodeWithText("Illegal port number").assertExists()
        // The key is still missing here, so getInt returns its default 9223.
        assertEquals(9223, preferences.getInt("bindport", 9223))
        compose.answerDialog("9300", "OK")
        // Read through all so the check also needs the value to be stored as an Int.
        assertEquals(9300, preferences.all["bindport"])
    }
}
