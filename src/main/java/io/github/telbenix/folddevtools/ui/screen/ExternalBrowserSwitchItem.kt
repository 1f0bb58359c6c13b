/*
 * Shows one switch row of the settings list bound to a stored boolean preference; each invoke,
 * made from a lazy list item, remembers the state for key, wraps title, icon and summary so each
 * gets that same state, and passes all of them to SwitchPreference.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import me.zhanghai.compose.preference.SwitchPreference
import me.zhanghai.compose.preference.rememberPreferenceState

/**
 * External browser switch row bound to the preference stored under key; icon and summary lambdas receive the
 * current switch value.
 */
class ExternalBrowserSwitchItem(
    private val modifier: Modifier,
    private val icon: (@Composable (Boolean) -> Unit)?,
    private val summary: (@Composable (Boolean) -> Unit)?,
    private val key: String,
    private val defaultValue: Boolean
) {
    private fun readState(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    @Composable
    operator fun LazyItemScope.invoke() {
        val state: MutableState<Boolean> = rememberPreferenceState(key, defaultValue)
        val title: @Composable () -> Unit = { ExternalBrowserTitle(state)() }
        // Reading value during composition subscribes this row to the state, so it recomposes when
        // the switch flips; the result is discarded.
        readState(state)
        val icon: @Composable (() -> Unit)? = icon?.let { { ExternalBrowserIcon(it, state)() } }
        val summary: @Composable (() -> Unit)? = summary?.let {
            { ExternalBrowserSummary(it, state)() }
        }
        SwitchPreference(state, title, modifier, true, icon, summary)
    }
}
