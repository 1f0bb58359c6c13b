/*
 * Builds a list preference row whose chosen string is stored under key, with defaultValue as its
 * starting value. One state object is shared by the fixed title, the optional icon and summary
 * wrappers and the picker, so all of them read the same current value.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import me.zhanghai.compose.preference.ListPreference
import me.zhanghai.compose.preference.ListPreferenceType
import me.zhanghai.compose.preference.rememberPreferenceState

@Composable
fun LazyItemScope.SettingListPreference(
    key: String,
    defaultValue: String,
    values: List<String>,
    modifier: Modifier,
    icon: (@Composable (String) -> Unit)?,
    summary: (@Composable (String) -> Unit)?,
    type: ListPreferenceType,
    valueToText: (String) -> AnnotatedString,
    item: @Composable (value: String, currentValue: String, onClick: () -> Unit) -> Unit
) {
    val value = rememberPreferenceState(key, defaultValue)
    // A null icon or summary stays null here, so that slot gets no content at all.
    ListPreference(
        value,
        values,
        { DevtoolsEntryText(value) },
        modifier,
        true,
        icon?.let { @Composable { ListPreferenceIconContent(value, icon) } },
        summary?.let { @Composable { ListPreferenceSummaryContent(value, summary) } },
        type,
        valueToText,
        item
    )
}
