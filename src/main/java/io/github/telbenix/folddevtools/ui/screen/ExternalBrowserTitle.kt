/*
 * Draws a fixed title text and reads the state first, so the title recomposes whenever the shared
 * Boolean changes.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

public class ExternalBrowserTitle(
    private val state: MutableState<Boolean>
) {

    @Composable
    public operator fun invoke() {
        state.value
        Text("External browser")
    }
}
