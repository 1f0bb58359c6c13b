/*
 * Passes the current Boolean value of the shared preference state to the icon lambda, which
 * recomposes on each toggle.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class LocalFloatingWindowIcon(
    private val icon: @Composable (Boolean) -> Unit,
    private val state: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        icon(state.value)
    }
}
