/*
 * Draws the fixed "Local floating window" title for a switch row and holds that row's shared
 * Boolean preference state.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class LocalFloatingWindowTitle(
    private val state: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        state.value
        Text(text = "Local floating window")
    }
}
