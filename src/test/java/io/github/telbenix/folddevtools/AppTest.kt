package io.github.telbenix.folddevtools

import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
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

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Before
    fun setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        Robolectric.setupContentProvider(
            AndroidContextProvider::class.java, "io.github.telbenix.folddevtools.resources.AndroidContextProvider"
        )
    }

    @After
    fun tearDown() {
        stopProxy()
    }

    /** Types into the open dialog and presses its button. */
    fun answerDialog(text: String, button: String) {
        compose.onNode(hasSetTextAction()).performTextClearance()
        compose.onNode(hasSetTextAction()).performTextInput(text)
        compose.onAllNodesWithText(button).filterToOne(hasAnyAncestor(isDialog())).performClick()
        compose.waitForIdle()
    }

    private fun openSettings() {
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.waitForIdle()
    }

    private fun settingRow(title: String) =
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(title)).let { compose.onNodeWithText(title) }

    @Test
    fun startsOnRemoteModeAndOpensSettingsFromTheTopBar() {
        compose.onNodeWithText("Remote Mode").assertExists()
        compose.onNodeWithText("FoldDevtools").assertExists()
        openSettings()
        for (title in listOf(
            "Devtools entry page", "Server binding address", "Server binding port", "Root mode",
            "Force enable debugging", "Local floating window", "Remote floating window", "External browser", "GitHub"
        )) settingRow(title).assertExists()
        compose.onNode(hasClickAction() and !hasText("", substring = true)).performClick()
        compose.onNodeWithText("Remote Mode").assertExists()
    }

    @Test
    fun connectDialogStartsTheProxyTowardsAValidAddressAndRejectsOthers() {
        preferences.edit().putInt("bindport", 9300).commit()
        compose.onNodeWithText("Connect", useUnmergedTree = true).performClick()
        answerDialog("nonsense", "Connect")
        compose.onNodeWithText("Illegal address").assertExists()
        compose.onNodeWithText("Connect", useUnmergedTree = true).performClick()
        answerDialog("127.0.0.1:70000", "Connect")
        compose.onNodeWithText("Illegal address").assertExists()
        assertEquals(null, shadowOf(compose.activity.application).nextStartedService)

        compose.onNodeWithText("Connect", useUnmergedTree = true).performClick()
        answerDialog("localhost:9222", "Connect")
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
        openSettings()
        settingRow("External browser").performClick()
        compose.waitForIdle()
        assertTrue(preferences.getBoolean("externalbrowser", false))

        settingRow("Server binding port").performClick()
        answerDialog("70000", "OK")
        compose.onNodeWithText("Illegal port number").assertExists()
        assertEquals(9223, preferences.getInt("bindport", 9223))
        answerDialog("9300", "OK")
        assertEquals(9300, preferences.all["bindport"])
    }
}
