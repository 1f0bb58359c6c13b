/*
 * Composable title slot that always draws the same fixed label, whatever value the preference
 * holds.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ServerAddressTitle(private val state: MutableState<Any?>) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // Read only to subscribe to the state; the label text ignores it.
        state.value
        Text(
            text = "Server binding address")
    }
}
