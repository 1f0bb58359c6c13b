/*
 * Keeps the main screen's list of local devtools sockets in step with the rootmode preference.
 * Each change of that preference restarts one load: with root mode off it reports an error at
 * once, otherwise it asks the root service for the sockets off the main thread and publishes the
 * outcome.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.github.telbenix.folddevtools.service.DevtoolsSocket
import io.github.telbenix.folddevtools.service.getRemoteRootService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.zhanghai.compose.preference.rememberPreferenceState

/** The main screen's content: Error without root mode, else the local apps that root finds. */
var serviceScreenState: ScreenState<List<DevtoolsSocket>> by mutableStateOf(ScreenState.Error())
    /**
     * Only this file writes the state; other code can only read it.
     */
    private set

@Composable
fun loadServiceScreen() {
    val rootMode by rememberPreferenceState("rootmode", false)
    // Keyed on rootMode, so toggling the Root mode switch cancels any running load and starts a
    // new one.
    LaunchedEffect(rootMode) {
        if (!rootMode) {
            serviceScreenState = ScreenState.Error()
            return@LaunchedEffect
        }
        // Loading is shown first, then replaced by Success with the list, or by Error with the
        // failure's message, or its toString when the message is null.
        serviceScreenState = ScreenState.Loading
        serviceScreenState = withContext(Dispatchers.IO) {
            runCatching { getRemoteRootService().listDevtoolsSockets() }
        }.fold({ ScreenState.Success(it) }, { ScreenState.Error(it.message ?: it.toString()) })
    }
}
