package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import me.zhanghai.compose.preference.SwitchPreference
import me.zhanghai.compose.preference.rememberPreferenceState

/**
 * Builds the root mode switch row for a lazy list. The Boolean stored under key, or defaultValue when
 * nothing is stored yet, drives the title, the icon and the summary.
 */
class SwitchPreferenceItem(private val modifier: Modifier,
                           private val icon: (@Composable (Boolean) -> Unit)?,
                           private val summary: (@Composable (Boolean) -> Unit)?,
                           private val key: String,
                           private val defaultValue: Boolean
){
@Composable
fun invoke(itemScope: LazyItemScope)
{
    val state = rememberPreferenceState(key = key, defaultValue = defaultValue)
    // Reading the value here ties the item to state changes
    state.value
    // A null icon or summary lambda passes null to omit that slot. Otherwise the slot lambda
    // receives the current Boolean on each recomposition.
    SwitchPreference(title = { RootModeTitle(state) }, state = state, enabled = true, modifier = modifier,
        icon = if(icon != null) { { SwitchPreferenceIconContent(state, icon) } } else null,  summary = if(summary != null) { { SwitchPreferenceSummaryContent(state, summary) } } else null)

}
}
