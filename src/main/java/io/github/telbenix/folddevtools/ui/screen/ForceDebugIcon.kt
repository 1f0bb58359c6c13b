/*
 * Calls the caller's icon lambda with the current switch value, so the icon recomposes whenever
 * the shared state toggles.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ForceDebugIcon(
    private val icon: @Composable (Boolean) -> Unit,
    private val state: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        icon(state.value)
    }
}
