/*
 * Builds one switch row for a lazy list, backed by a Boolean preference stored under key. When
 * invoked inside a LazyItemScope, it remembers that preference state and passes the same state
 * object to the title, icon and summary wrappers. Toggling the switch therefore redraws all three
 * with the new value.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import me.zhanghai.compose.preference.SwitchPreference
import me.zhanghai.compose.preference.rememberPreferenceState

class RemoteFloatingWindowSwitchItem(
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
        // Uses defaultValue while nothing is stored under key yet.
        val state: MutableState<Boolean> = rememberPreferenceState(key, defaultValue)
        val title: @Composable () -> Unit = { RemoteFloatingWindowTitle(state)() }
        readState(state)
        // A missing icon or summary stays null; otherwise each lambda is wrapped so it receives
        // the live value.
        val icon: @Composable (() -> Unit)? = icon?.let { { RemoteFloatingWindowIcon(it, state)() } }
        val summary: @Composable (() -> Unit)? = summary?.let {
            { RemoteFloatingWindowSummary(it, state)() }
        }
        // The arguments are positional: the shared state, the wrapped title, the modifier, true to
        // keep the row enabled, then the optional icon and summary.
        SwitchPreference(state, title, modifier, true, icon, summary)
    }
}
