/*
 * Wraps an icon lambda so that, when invoked as a composable, it draws with the Boolean currently
 * held in the shared state.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

public class ExternalBrowserIcon(
    private val icon: @Composable (Boolean) -> Unit,
    private val state: MutableState<Boolean>
) {

    @Composable
    public operator fun invoke() {
        icon(state.value)
    }
}
