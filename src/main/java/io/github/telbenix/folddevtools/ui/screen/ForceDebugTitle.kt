/*
 * Draws the fixed "Force enable debugging" title for the row that ForceDebugSwitchItem builds,
 * and keeps that row's shared preference state.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ForceDebugTitle(
    private val state: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        state.value
        Text(text = "Force enable debugging")
    }
}
