/*
 * Supplies two composable lambdas that drive the shared DevtoolsWindow object. The navigation
 * destination decodes its title and url arguments, sets the window title and shows the frontend.
 * The minimized content is a fixed-size box that toggles the window state when tapped and moves
 * the window when dragged.
 */
package io.github.telbenix.folddevtools.ui.component

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import io.github.telbenix.folddevtools.ui.screen.decode

@Suppress("FunctionName")
object ComposableSingletonsDevtoolsWindowKt {
    internal val frontendDestination: @Composable() (AnimatedContentScope.(NavBackStackEntry) -> Unit) =
        {
            val title = decode(it.arguments!!.getString("title")!!)
            DevtoolsWindow.setWindowTitle(title)
            val url = decode(it.arguments!!.getString("url")!!)
            DevtoolsFrontend(url)
        }

    internal val minimizedContent: @Composable() (ColumnScope.() -> Unit) =
        {
            Box(
                Modifier.width(DevtoolsWindow.minimizedSize.wDp)
                    .height(DevtoolsWindow.minimizedSize.hDp)
                    .clickable(onClick = {
                        DevtoolsWindow.toggleWindowState()
                    }
                    )
                    .pointerInput(Unit, {
                        // Drag moves the floating window by the pointer offset
                        detectDragGestures { change, dragAmount ->
                            change.consume()
                            // Offsets are truncated to whole pixels. A drag of 3.7 px moves the
                            // window 3 px, and the lost fraction is not carried into later events.
                            DevtoolsWindow.params.x += dragAmount.x.toInt()
                            DevtoolsWindow.params.y += dragAmount.y.toInt()
                            // This runs once after both x and y change, so a single layout update
                            // covers the whole move.
                            DevtoolsWindow.updateWindowLayout()
                        }
                    }
                    ),
                contentAlignment = Alignment.Center
            ) { Text("⫹⫺", fontSize = 20.sp) }
        }
}
