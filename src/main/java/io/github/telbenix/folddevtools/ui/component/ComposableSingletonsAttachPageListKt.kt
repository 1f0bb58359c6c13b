/*
 * Holds three fixed composable lambdas. Each shows one small status word with the same 8 dp by 4
 * dp padding and the current Material theme's small body text style. They take a ColumnScope
 * receiver, so they fit only column-scoped content slots.
 */
package io.github.telbenix.folddevtools.ui.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("FunctionName")
object ComposableSingletonsAttachPageListKt {
    /**
     * A val on an object is created once, so every caller shares this same lambda instance; the
     * same holds for the two labels below.
     */
    internal val attachedLabel: @Composable() (ColumnScope.() -> Unit) =
        {
            Text(
                text = "attached",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                style = MaterialTheme.typography.bodySmall
            )
        }

    internal val visibleLabel: @Composable() (ColumnScope.() -> Unit) =
        {
            Text(
                text = "visible",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                style = MaterialTheme.typography.bodySmall
            )
        }

    internal val emptyLabel: @Composable() (ColumnScope.() -> Unit) =
        {
            Text(
                text = "empty",
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                style = MaterialTheme.typography.bodySmall
            )
        }
}
