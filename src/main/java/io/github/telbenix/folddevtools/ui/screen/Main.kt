/*
 * Builds the app's main screen: a top bar with a settings action, a Connect button that opens a
 * connect dialog, and a body picked from the service screen state. When the dialog hands back a
 * host and port, the connect callback starts the devtools service with the stored bind address and
 * port, then opens either a floating window or a page route for that host. A null result only
 * shows a snackbar. The screen calls loadServiceScreen on each composition, and the body then
 * reads serviceScreenState to choose between the loading, list and error layouts.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import io.github.telbenix.folddevtools.R
import io.github.telbenix.folddevtools.preferences
import io.github.telbenix.folddevtools.service.startDevtoolsService
import io.github.telbenix.folddevtools.ui.component.ConnectDialogHost
import io.github.telbenix.folddevtools.ui.component.DevtoolsWindow
import io.github.telbenix.folddevtools.ui.component.RemoteAppsList
import kotlinx.coroutines.launch

@Composable
fun MainScreen(navigator: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This pinned scroll behavior is shared by TopBar and the Success content's nestedScroll,
    // which is what links list scrolling to the bar.
    val behavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    // The remembered snackbar state is shared by the SnackbarHost and the connect callback, so
    // messages from the callback appear in this Scaffold.
    val state = remember { SnackbarHostState() }
    // The lambda is remembered with context, navigator and scope as keys, so it keeps the same
    // identity across recompositions and is rebuilt only when one of them changes.
    val onConnect: (Pair<String, Int>?) -> Unit = remember(context, navigator, scope) { { pair ->
        if (pair != null) {
            val (host, port) = pair
            val bindaddress = preferences.getString("bindaddress", null) ?: "127.0.0.1"
            val bindport = preferences.getInt("bindport", 9223)
            // The remotefloat preference defaults to false, so in-app navigation is used unless
            // floating mode is set.
            val float = preferences.getBoolean("remotefloat", false)

            context.startDevtoolsService(
                bindaddress, bindport,
                destination = host,
                destinationPort = port
            )
            // Both branches receive only the host, and each one runs after the service start call.
            if (float) DevtoolsWindow.launch(context, host)
            else navigator.navigate(Screen.Page.create(host))
            
        } else {
            // showSnackbar suspends, so it runs in the composition's coroutine scope instead of
            // blocking the callback.
            scope.launch {
                state.showSnackbar("Illegal address")
            }
        }
    } }
    // The FAB opens the dialog by setting its show flag, and the dialog reports its result through
    // onConnect.
    val dialog = ConnectDialogHost(onConnect)
    
    // This runs on every composition, before serviceScreenState is read below.
    loadServiceScreen()
    Scaffold(
        topBar = { TopBar(navigator, behavior) },
        snackbarHost = { SnackbarHost(state) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("Connect") },
                icon = { Icon(Icons.Default.Add, contentDescription = null) },
                onClick = { dialog.show = true },
                modifier = Modifier.padding(bottom = 32.dp)
            )
        },
        contentWindowInsets = WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
    ) { innerPadding ->
        when (val screenState = serviceScreenState) {
            is ScreenState.Loading ->
                Box(Modifier.fillMaxSize(), Alignment.Center) {
                    // The Loading and Error boxes fill the whole screen without innerPadding, so
                    // they are centred across the full content area.
                    CircularProgressIndicator()
                }
            is ScreenState.Success ->
                Box(
                    Modifier.padding(innerPadding).fillMaxSize().nestedScroll(behavior.nestedScrollConnection),
                    Alignment.TopStart
                ) {
                    // Only this branch applies the Scaffold's inner padding and the top bar's
                    // nested scroll connection.
                    RemoteAppsList(navigator, screenState.pack)
                }
            is ScreenState.Error ->
                Box(
                    Modifier.fillMaxSize().padding(horizontal = 32.dp),
                    Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            "Remote Mode",
                            style = MaterialTheme.typography.titleMedium
                        )
                        // The message line is optional, and only the title is shown when the
                        // message is null.
                        screenState.message?.let { msg ->
                            Text(
                                msg,
                                style = MaterialTheme.typography.titleMedium
                            )
                        }
                    }
                }
        }
        
    }
}

/**
 * Renders the app title with a settings button that navigates to the settings route, uses the same
 * insets as the Scaffold content, and is driven by the shared scroll behavior.
 */
@Composable
private fun TopBar(
    controller: NavController,
    behavior: TopAppBarScrollBehavior
) {
    TopAppBar(
        title = { Text(stringResource(R.string.app_name)) },
        actions = {
            IconButton(onClick = { controller.navigate(Screen.Setting.route) }) {
                Icon(Icons.Default.Settings, contentDescription = stringResource(R.string.settings))
            }
        },
        windowInsets = WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
        scrollBehavior = behavior
    )
}
