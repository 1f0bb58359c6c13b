/*
 * Turns an icon composable that takes a value into a no-argument slot.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class ServerPortIconSlot(private val icon: (@Composable (Any?) -> Unit), private val state: MutableState<Any?>) : @Composable () -> Unit{
    @Composable
    override fun invoke(): Unit
    {
        // The state is read at each composition, so the icon follows value changes.
        icon(state.value)
    }
}
