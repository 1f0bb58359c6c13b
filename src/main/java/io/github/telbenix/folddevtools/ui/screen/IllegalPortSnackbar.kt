/*
 * Suspends until the given snackbar host has shown a fixed illegal-port message.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.material3.SnackbarHostState

suspend fun illegalPortSnackbar(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Illegal port number")
}
