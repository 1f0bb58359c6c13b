/*
 * Asks for a remote address in a dialog. ConnectDialogHost remembers one ConnectDialogState and
 * draws the AlertDialog only while show is true. The caller opens the dialog by setting show on
 * the returned state. Confirm, cancel and dismiss each close the dialog, and only confirm calls
 * onConnect.
 */
package io.github.telbenix.folddevtools.ui.component

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

class ConnectDialogState {
    /**
     * Kept in snapshot state, so setting it from a click recomposes ConnectDialogHost.
     */
    var show by mutableStateOf(false)
}

/**
 * Asks for a "host:port" address; onConnect gets the pair, or null when the text is not one.
 */
@Composable
fun ConnectDialogHost(onConnect: (Pair<String, Int>?) -> Unit): ConnectDialogState {
    val dialog = remember { ConnectDialogState() }
    if (dialog.show) {
        // Remembered inside the if, so the text is dropped when the dialog closes and starts empty
        // the next time.
        var text by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { dialog.show = false },
            title = ComposableSingletonsConnectDialogKt.remoteTitle,
            text = {
                OutlinedTextField(
                    text, { text = it },
                    label = ComposableSingletonsConnectDialogKt.addressLabel,
                    singleLine = true
                )
            },
            confirmButton = {
                TextButton(onClick = {
                    dialog.show = false
                    val host = text.trim().substringBeforeLast(':', "")
                    val port = text.trim().substringAfterLast(':').toIntOrNull()
                    onConnect(if (host.isNotEmpty() && port in 1..65535) Pair(host, port!!) else null)
                }, content = ComposableSingletonsConnectDialogKt.connectText)
            },
            dismissButton = {
                TextButton(
                    onClick = { dialog.show = false },
                    content = ComposableSingletonsConnectDialogKt.cancelText
                )
            }
        )
    }
    // The same remembered instance is returned on each recomposition, so the caller can keep
    // setting show on it.
    return dialog
}
