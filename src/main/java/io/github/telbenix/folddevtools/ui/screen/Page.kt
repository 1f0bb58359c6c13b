/*
 * PageScreen shows the content from AttachPageList under a top bar that has a back arrow and the
 * page title. The title arrives URL-encoded from the route and is decoded here before it is shown.
 * PageScreen creates the scroll behavior and passes it into TopBar. The Scaffold content and the
 * bar both use only the top and horizontal safe-drawing insets.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.dropUnlessResumed
import androidx.navigation.NavController
import io.github.telbenix.folddevtools.ui.component.AttachPageList

@Composable
fun PageScreen(navigator: NavController, title: String) {
    // The pinned behavior keeps the bar fixed in place, and rememberTopAppBarState keeps its state
    // across recompositions.
    val behavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    // The bottom inset is left out, so innerPadding carries only the bar height plus the top and
    // side insets.
    Scaffold(
        topBar = { TopBar(navigator, behavior, decode(title)) },
        contentWindowInsets = WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
        ) { AttachPageList(navigator) }
    }
}

/**
 * dropUnlessResumed ignores clicks unless the lifecycle is RESUMED, so a quick double tap during a
 * transition cannot pop the back stack twice.
 */
@Composable
internal fun TopBar(controller: NavController, behavior: TopAppBarScrollBehavior, title: String) {
    TopAppBar(
        windowInsets = WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal),
        scrollBehavior = behavior,
        title = {
            Text(title)
        },
        navigationIcon = {
            IconButton(
                onClick = dropUnlessResumed { controller.popBackStack() },
            ) {
                Icon(Icons.AutoMirrored.Default.ArrowBack, contentDescription = null)
            }
        }
    )
}
