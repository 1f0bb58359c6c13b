/*
 * Shows a page's DevTools frontend in a Scaffold under a top bar with the page title. Both values
 * are decoded here before use.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import io.github.telbenix.folddevtools.ui.component.DevtoolsFrontend

/** The DevTools frontend of one page, under the page's title; both arrive URL-encoded. */
@Composable
fun FrontendScreen(navigator: NavController, title: String, url: String) {
    // The pinned behaviour keeps the top bar in place while the content scrolls.
    val behavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    Scaffold(topBar = { TopBar(navigator, behavior, decode(title)) }) { innerPadding ->
        Box(Modifier.fillMaxSize().padding(innerPadding)) { DevtoolsFrontend(decode(url)) }
    }
}
