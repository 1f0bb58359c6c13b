/*
 * Turns a summary composable that takes a value into a no-argument slot.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class TextFieldSummarySlot(private val summary: (@Composable (Any?) -> Unit), private val state: MutableState<Any?>) : @Composable () -> Unit{
    @Composable
    override fun invoke(): Unit
    {
        // The state is read at each composition, so the summary follows value changes.
        summary(state.value)
    }
}
