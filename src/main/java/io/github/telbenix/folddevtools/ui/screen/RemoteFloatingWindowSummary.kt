/*
 * Renders a summary lambda with the Boolean currently held in the given state whenever it is
 * invoked as a composable.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class RemoteFloatingWindowSummary(
    val summary: (@Composable (Boolean) -> Unit),
    val state: MutableState<Boolean>
) {
    @Composable
    public operator fun invoke() {
        summary(state.value)
    }
}
