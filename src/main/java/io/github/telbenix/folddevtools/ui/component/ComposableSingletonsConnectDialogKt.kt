/*
 * Holds four fixed composable lambdas with the plain words for a connect dialog. Two take a
 * RowScope receiver and two take none, so each fits only a slot of the matching shape.
 */
package io.github.telbenix.folddevtools.ui.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("FunctionName")
object ComposableSingletonsConnectDialogKt {
    internal val connectText: @Composable() (RowScope.() -> Unit) =
        {
            Text("Connect")
        }

    internal val remoteTitle: @Composable() (() -> Unit) =
        {
            Text("Remote")
        }

    internal val addressLabel: @Composable() (() -> Unit) =
        {
            Text("Address")
        }

    internal val cancelText: @Composable() (RowScope.() -> Unit) =
        {
            Text("Cancel")
        }
}
