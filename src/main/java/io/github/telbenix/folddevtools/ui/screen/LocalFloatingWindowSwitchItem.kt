/*
 * Builds one switch row of a lazy list from a preference key. Invoking it remembers a Boolean
 * preference state for key and defaultValue, and shares that one state object with the title, icon
 * and summary wrappers. It then hands them to the library's SwitchPreference, which owns the
 * toggle. The row is always enabled and uses the given modifier unchanged.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import me.zhanghai.compose.preference.SwitchPreference
import me.zhanghai.compose.preference.rememberPreferenceState

class LocalFloatingWindowSwitchItem(
    private val modifier: Modifier,
    private val icon: (@Composable (Boolean) -> Unit)?,
    private val summary: (@Composable (Boolean) -> Unit)?,
    private val key: String,
    private val defaultValue: Boolean
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val state = rememberPreferenceState(key, defaultValue)
        val title = LocalFloatingWindowTitle(state = state)
        state.value
        // A null icon or summary lambda gives SwitchPreference a null slot rather than a wrapper.
        val iconComposable = if (icon != null) {
            LocalFloatingWindowIcon(icon = icon, state = state)
        } else {
            null
        }
        val summaryComposable = if (summary != null) {
            LocalFloatingWindowSummary(summary = summary, state = state)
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
