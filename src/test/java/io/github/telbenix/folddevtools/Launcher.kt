/*
 * Launches the app's launcher activity, dumps every text and content description of the composed
 * screens, then runs a loop for the requested time. Each pass starts at most one service the app
 * asked for and drains the main looper, so work posted by the UI and the services keeps running.
 */
package io.github.telbenix.folddevtools

import android.app.Activity
import android.app.Service
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: Robolectric plays the device. Starts the launcher activity, prints the texts on
 * screen, then keeps the app and the services it starts running for -Dlaunch.seconds seconds.
 * Run alone: mvn -q test -Dtest=Launcher -Dlaunch.seconds=60 (not part of the test run).
 */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        Robolectric.setupContentProvider(
            AndroidContextProvider::class.java, "io.github.telbenix.folddevtools.resources.AndroidContextProvider"
        )
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The launcher intent comes from the package manager, so whichever activity the manifest
        // marks as the launcher is started.
        ActivityScenario.launch<Activity>(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        compose.waitForIdle()
        compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().flatMap(::texts).forEach(::println)
        // Without -Dlaunch.seconds the end is now, so the loop body never runs and the test ends
        // after printing.
        val end = System.currentTimeMillis() + 1000L * (System.getProperty("launch.seconds") ?: "0").toLong()
        while (System.currentTimeMillis() < end) {
            // Robolectric only records started services, so each recorded intent is turned into a
            // created and started service here.
            shadowOf(app).nextStartedService?.let {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(it.component!!.className) as Class<Service>, it)
                    .create().startCommand(0, 1)
                println("Started ${it.component!!.shortClassName}")
            }
            // Runs posted main thread work, then sleeps 100 ms so the loop does not spin.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    /**
     * Depth first: a node's texts, then its content descriptions, then those of its children in
     * order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() +
            node.children.flatMap(::texts)
}
