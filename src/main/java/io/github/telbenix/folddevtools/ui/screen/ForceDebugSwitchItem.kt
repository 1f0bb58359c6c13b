/*
 * Builds the "Force enable debugging" switch row for a lazy list. Invoking it remembers a Boolean
 * preference state for key and defaultValue and shares that single state with the title, icon and
 * summary wrappers before passing everything to the library's SwitchPreference. The wrappers read
 * state.value while composing, so toggling the switch recomposes them with the new value.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import me.zhanghai.compose.preference.SwitchPreference
import me.zhanghai.compose.preference.rememberPreferenceState

class ForceDebugSwitchItem(
    private val modifier: Modifier,
    private val icon: (@Composable (Boolean) -> Unit)?,
    private val summary: (@Composable (Boolean) -> Unit)?,
    private val key: String,
    private val defaultValue: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val state = rememberPreferenceState(key, defaultValue)
        val title = ForceDebugTitle(state = state)
        state.value
        // Icon and summary are optional; a null lambda yields a null slot, not a wrapper.
        val iconComposable = if (icon != null) {
            ForceDebugIcon(icon = icon, state = state)
        } else {
            null
        }
        val summaryComposable = if (summary != null) {
            ForceDebugSummary(summary = summary, state = state)
        } else {
            null
        }
        SwitchPreference(
            state = state,
            title = { title() },
            modifier = modifier,
            enabled = true,
            icon = iconComposable?.let { iconContent -> @Composable { iconContent() } },
            summary = summaryComposable?.let { summaryContent -> @Composable { summaryContent() } }
        )
    }
}
