/*
 * Builds one text-field preference row for a lazy list. It gets a preference state for key, then
 * hands that state to TextFieldPreference. The optional icon and summary lambdas are wrapped in
 * slot objects, so they receive the current value. The title is always ServerAddressTitle.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import me.zhanghai.compose.preference.TextFieldPreference
import me.zhanghai.compose.preference.rememberPreferenceState

class TextFieldPreferenceItem(private val textToValue: (String) -> Any?,
private val modifier: Modifier,
private val icon: (@Composable (Any?) -> Unit)?,
private val summary: (@Composable (Any?) -> Unit)?,
                              private val valueToText: (Any?) -> String,
                              private val textField: (@Composable (TextFieldValue,
(TextFieldValue) -> Unit, () -> Unit) -> Unit),
private val key: String,
private val defaultValue: Any?
){
    @Composable
    fun invoke(itemScope: LazyItemScope)
    {
        // Preference state for key, with defaultValue as its fallback.
        val state = rememberPreferenceState(key = key, defaultValue = defaultValue)
        // Reading the value here ties the item to state changes
        state.value
        // A null icon or summary stays null instead of being wrapped. The row is always enabled.
        TextFieldPreference(state = state, title = { ServerAddressTitle(state)() }, textToValue = textToValue, modifier = modifier,
            enabled = true, icon = if(icon != null) { { TextFieldIconSlot(icon, state)() } } else null,
            summary = if(summary != null) { { TextFieldSummarySlot(summary, state)() } } else null,
            valueToText = valueToText, textField = textField)
    }
}
