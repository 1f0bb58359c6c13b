/*
 * Draws the fixed "Force enable debugging" title for the row that SwitchPreferenceItem2 builds,
 * and keeps that row's shared preference state.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class SwitchPreferenceTitle2(
    private val state: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        val value = state.value
        Text(text = "Force enable debugging")
    }
}
