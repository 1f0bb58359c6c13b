/*
 * Lists the debuggable local apps and their DevTools sockets. A click starts the proxy service for
 * the app's socket on the configured bind address. It then opens the app's pages, either in the
 * overlay window or through the Page route.
 */
package io.github.telbenix.folddevtools.ui.component

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import io.github.telbenix.folddevtools.preferences
import io.github.telbenix.folddevtools.service.DevtoolsSocket
import io.github.telbenix.folddevtools.service.startDevtoolsService
import io.github.telbenix.folddevtools.ui.screen.Screen

/** The local debuggable apps; choosing one proxies its DevTools socket and opens its pages. */
@Composable
fun RemoteAppsList(navigator: NavController, pack: List<DevtoolsSocket>) {
    val context = LocalContext.current
    LazyColumn {
        items(pack) { app ->
            ListItem(
                headlineContent = { Text(app.app) },
                supportingContent = { Text(app.socket) },
                modifier = Modifier.clickable {
                    // The defaults here are the same ones AttachPageList reads, so the page list
                    // queries the proxy that this click starts.
                    context.startDevtoolsService(
                        preferences.getString("bindaddress", null) ?: "127.0.0.1",
                        preferences.getInt("bindport", 9223),
                        socket = app.socket
                    )
                    // Chooses the overlay window when the "localfloat" preference is true and the
                    // in-app Page route otherwise.
                    if (preferences.getBoolean("localfloat", false)) DevtoolsWindow.launch(context, app.app)
                    else navigator.navigate(Screen.Page.create(app.app))
                }
            )
        }
    }
}
