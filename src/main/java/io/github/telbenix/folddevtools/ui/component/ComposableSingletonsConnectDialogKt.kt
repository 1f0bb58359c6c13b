package io.github.telbenix.folddevtools.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
object ComposableSingletonsConnectDialogKt {
    /**
     * RowScope receivers let Connect and Cancel fill row-based slots. Remote and Address take no
     * receiver, so they fit plain content slots.
     */
    internal val `lambda$-1045276860`: @Composable() (RowScope.() -> Unit) =
        {
            Text("Connect")
        }

    internal val `lambda$-851920464`: @Composable() (() -> Unit) =
        {
            Text("Remote")
        }

    internal val `lambda$-886612875`: @Composable() (() -> Unit) =
        {
            Text("Address")
        }

    internal val `lambda$876318869`: @Composable() (RowScope.() -> Unit) =
        {
            Text("Cancel")
        }
}
