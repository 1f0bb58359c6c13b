/*
 * Passes the current Boolean value of the shared preference state to the summary lambda, which
 * recomposes on each toggle.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class LocalFloatingWindowSummary(
    private val summary: @Composable (Boolean) -> Unit,
    private val state: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        summary(state.value)
    }
}
