/*
 * Calls the caller's summary lambda with the current switch value, so the summary text follows
 * each toggle of the shared state.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ForceDebugSummary(
    private val summary: @Composable (Boolean) -> Unit,
    private val state: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        summary(state.value)
    }
}
