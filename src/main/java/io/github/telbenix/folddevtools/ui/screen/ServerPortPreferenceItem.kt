/*
 * Builds a text-field preference row for a lazy list: the constructor captures the key, default,
 * conversions and slots, and invoking it in a LazyItemScope binds them to remembered preference
 * state.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import me.zhanghai.compose.preference.TextFieldPreference
import me.zhanghai.compose.preference.rememberPreferenceState

class ServerPortPreferenceItem(
    private val textToValue: (String) -> Any?,
    private val modifier: Modifier,
    private val icon: (@Composable (Any?) -> Unit)?,
    private val summary: (@Composable (Any?) -> Unit)?,
    private val valueToText: (Any?) -> String,
    private val textField: @Composable (TextFieldValue, (TextFieldValue) -> Unit, () -> Unit) -> Unit,
    private val key: String,
    private val defaultValue: Any?
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // State is remembered per key, with defaultValue used until a value is stored; the title,
        // icon and summary all read this same state.
        val state = rememberPreferenceState(key, defaultValue)
        TextFieldPreference(
            state = state,
            title = { ServerPortTitle(state)() },
            textToValue = textToValue,
            modifier = modifier,
            enabled = true,
            icon = icon?.let { iconContent ->
                @Composable {
                    // Reading state.value inside the slot makes the icon recompose with the
                    // currently stored value.
                    ServerPortIconSlot(iconContent, state)()
                }
            },
            summary = summary?.let { summaryContent ->
                @Composable {
                    // Reading state.value here, at composition time, lets the summary show the
                    // latest stored value after each change.
                    summaryContent(state.value)
                }
            },
            valueToText = valueToText,
            textField = textField
        )
    }
}
