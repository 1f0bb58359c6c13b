/*
 * Renders the caller's icon for the boolean the shared state currently holds.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

@Composable
fun SwitchPreferenceIconContent(
    value: MutableState<Boolean>,
    icon: @Composable (Boolean) -> Unit
) {
    // Reading the state here makes changes recompose the icon.
    val v by value
    icon(v)
}
