package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun DevtoolsEntryText(
    value: MutableState<String>
) {
    // The title is handed the current value, even though it does not show it
    value.value
    // Reading the state above makes this title recompose whenever the preference changes.
    Text("Devtools entry page")
}
