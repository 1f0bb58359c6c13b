/*
 * Renders the caller's icon for whatever string the shared state currently holds.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue

@Composable
fun ListPreferenceIconContent(
    value: MutableState<String>,
    icon: @Composable (String) -> Unit
) {
    // Reading the state here makes changes recompose the icon.
    val v by value
    icon(v)
}
