/*
 * Lists the pages of the target behind the local proxy. It fetches them from a DevtoolsClient at
 * the bind address and port stored in preferences, then shows a spinner, an error text or a list.
 * Each row shows the title, the URL and labels read from the page's description. Its close button
 * closes the page and increments reload, which makes the LaunchedEffect fetch again. A click on a
 * row builds the frontend URL and opens it in a browser or in the Frontend route.
 */
package io.github.telbenix.folddevtools.ui.component

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.github.telbenix.folddevtools.core.DevtoolsClient
import io.github.telbenix.folddevtools.preferences
import io.github.telbenix.folddevtools.ui.screen.Screen
import io.github.telbenix.folddevtools.ui.screen.ScreenState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * The pages of the target behind the running proxy. Opening one shows its DevTools frontend, in
 * an external browser or in the Frontend route of navigator.
 */
@Composable
fun AttachPageList(navigator: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val address = preferences.getString("bindaddress", null) ?: "127.0.0.1"
    val port = preferences.getInt("bindport", 9223)
    // A new client is made only when the address or the port changes.
    val client = remember(address, port) { DevtoolsClient(address, port) }
    // Incrementing this counter restarts the LaunchedEffect below.
    var reload by remember { mutableIntStateOf(0) }
    var state by remember { mutableStateOf<ScreenState<JSONArray>>(ScreenState.Loading) }
    // state is not set back to Loading here, so after a close the old list stays on screen until
    // the new result arrives.
    LaunchedEffect(client, reload) {
        // The proxy service may still be starting when the list first shows, so a failure is
        // retried a few times before it is shown.
        var pages = runCatching { client.getPages() }
        // This gives at most six attempts: the first one and five retries 400 ms apart, so about 2
        // s of waiting before an error shows.
        for (attempt in 1..5) {
            if (pages.isSuccess) break
            delay(400)
            pages = runCatching { client.getPages() }
        }
        // A failure whose message is null shows the exception's toString instead.
        state = pages.fold({ ScreenState.Success(it) }, { ScreenState.Error(it.message ?: it.toString()) })
    }
    when (val pages = state) {
        is ScreenState.Loading -> Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
        is ScreenState.Error -> Text(pages.message.orEmpty(), Modifier.padding(16.dp))
        is ScreenState.Success -> LazyColumn {
            items(pages.pack.length()) { index ->
                val page = pages.pack.getJSONObject(index)
                val title = page.optString("title")
                // The description field holds JSON as a string. If it does not parse, description
                // is null and the row gets no labels.
                val description = runCatching { JSONObject(page.optString("description")) }.getOrNull()
                ListItem(
                    headlineContent = { Text(title) },
                    supportingContent = {
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            Text(page.optString("url"), Modifier.weight(1f))
                            // optBoolean returns false for a missing key, so each label appears
                            // only when its flag is present and true.
                            if (description?.optBoolean("attached") == true) {
                                Card(content = ComposableSingletonsAttachPageListKt.attachedLabel)
                            }
                            if (description?.optBoolean("visible") == true) {
                                Card(content = ComposableSingletonsAttachPageListKt.visibleLabel)
                            }
                            if (description?.optBoolean("empty") == true) {
                                Card(content = ComposableSingletonsAttachPageListKt.emptyLabel)
                            }
                        }
                    },
                    trailingContent = {
                        IconButton(onClick = {
                            scope.launch {
                                client.closePage(page.optString("id"))
                                reload++
                            }
                        }) { Icon(Icons.Default.Close, contentDescription = "Close") }
                    },
                    modifier = Modifier.clickable {
                        val path = page.optString("webSocketDebuggerUrl").substringAfter("://", "")
                            .substringAfter('/', "").ifEmpty { "devtools/page/${page.optString("id")}" }
                        val entry = preferences.getString("devtoolsentry", null) ?: "inspector.html"
                        val url = "http://$address:$port/devtools/$entry?ws=$address:$port/$path"
                        // FLAG_ACTIVITY_NEW_TASK is needed because this list also runs inside the
                        // overlay window, whose context is not an Activity.
                        if (preferences.getBoolean("externalbrowser", false)) {
                            context.startActivity(
                                Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            )
                        } else {
                            // FrontendScreen decodes the title and the url it receives from this
                            // route.
                            navigator.navigate(Screen.Frontend.create(title, url))
                        }
                    }
                )
            }
        }
    }
}
