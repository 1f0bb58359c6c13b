/*
 * Keeps at most one overlay window for the whole app. The object holds the WindowManager, the
 * ComposeView and the title and minimized flags in snapshot state. launch needs the overlay
 * permission. It removes any earlier view, creates an Owner that gives the view a lifecycle, saved
 * state, a ViewModel store and a back dispatcher, sizes params and adds the view.
 * toggleWindowState flips minimized, resizes params and applies them with updateWindowLayout.
 * params must be sized by fitWindow before the view is added or updated.
 */
package io.github.telbenix.folddevtools.ui.component

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import androidx.activity.OnBackPressedDispatcher
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.setViewTreeOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import io.github.telbenix.folddevtools.ui.screen.Screen

/**
 * An overlay window with the page list and the DevTools frontend of one target. Minimised, it
 * is a small box that restores it on a click and moves it on a drag.
 */
object DevtoolsWindow {
    /**
     * Sizes are in dp. width and height feed the pixel math in fitWindow, and wDp and hDp give the
     * same sizes to Compose.
     */
    class MinimizedSize(val width: Int, val height: Int) {
        val wDp get() = width.dp
        val hDp get() = height.dp
    }

    /**
     * 56 × 56 dp. At a density of 2.0 that is a 112 × 112 px window.
     */
    val minimizedSize = MinimizedSize(56, 56)
    /**
     * The zero width and height are replaced by fitWindow before the view is added. TOP or START
     * gravity measures x and y from the top-left corner. FLAG_NOT_TOUCH_MODAL passes touches
     * outside the window to the windows behind it.
     */
    val params = WindowManager.LayoutParams(
        0, 0,
        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
        PixelFormat.TRANSLUCENT
    ).apply { gravity = Gravity.TOP or Gravity.START }
    /**
     * Both stay null until the first launch with the overlay permission granted.
     */
    private var windowManager: WindowManager? = null
    private var view: ComposeView? = null
    /**
     * Snapshot state, so writes from outside composition still recompose the window's content.
     */
    private var title by mutableStateOf("")
    private var minimized by mutableStateOf(false)

    /**
     * A ComposeView added straight to the WindowManager has no Activity to provide these view tree
     * owners, so this class provides them.
     */
    private class Owner : LifecycleOwner, SavedStateRegistryOwner, ViewModelStoreOwner, OnBackPressedDispatcherOwner {
        val registry = LifecycleRegistry(this)
        val controller = SavedStateRegistryController.create(this)
        override val lifecycle: Lifecycle get() = registry
        override val savedStateRegistry get() = controller.savedStateRegistry
        override val viewModelStore = ViewModelStore()
        override val onBackPressedDispatcher = OnBackPressedDispatcher()
    }

    fun launch(context: Context, title: String) {
        // Without the permission, launch opens that permission's settings page for this package
        // and returns. The caller must call launch again once it is granted.
        if (!Settings.canDrawOverlays(context)) {
            context.startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            return
        }
        val manager = context.getSystemService(WindowManager::class.java)!!
        // Removes the existing window first, so there is only ever one.
        view?.let { manager.removeView(it) }
        val owner = Owner()
        // The saved-state restore has to happen while the lifecycle is still INITIALIZED, which is
        // why it comes before the move to RESUMED.
        owner.controller.performRestore(null)
        // LifecycleRegistry passes through the states in between. A RESUMED owner lets the
        // ComposeView compose and stay active.
        owner.registry.currentState = Lifecycle.State.RESUMED
        setWindowTitle(title)
        minimized = false
        // Done before addView so the window first appears at full size.
        fitWindow(context)
        val compose = ComposeView(context).apply {
            setViewTreeLifecycleOwner(owner)
            setViewTreeSavedStateRegistryOwner(owner)
            setViewTreeViewModelStoreOwner(owner)
            setViewTreeOnBackPressedDispatcherOwner(owner)
            setContent {
                MaterialTheme {
                    Surface {
                        // minimized is read during composition, so toggling it switches between
                        // the small box and the full content.
                        if (minimized) {
                            Column(content = ComposableSingletonsDevtoolsWindowKt.minimizedContent)
                        } else {
                            Column {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    // Qualified because launch's parameter title would shadow the
                                    // property. Reading the state property makes setWindowTitle
                                    // update the text.
                                    Text(this@DevtoolsWindow.title, Modifier.weight(1f).padding(horizontal = 12.dp))
                                    IconButton(onClick = ::toggleWindowState) {
                                        Icon(Icons.Default.Remove, contentDescription = "Minimize")
                                    }
                                }
                                // The window has its own NavController. The Frontend route is
                                // registered here so AttachPageList's navigate call works inside
                                // the window.
                                val navigator = rememberNavController()
                                NavHost(navigator, "Pages") {
                                    composable("Pages") { AttachPageList(navigator) }
                                    composable(
                                        Screen.Frontend.route,
                                        content = ComposableSingletonsDevtoolsWindowKt.frontendDestination
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        manager.addView(compose, params)
        windowManager = manager
        view = compose
    }

    fun setWindowTitle(title: String) {
        this.title = title
    }

    fun toggleWindowState() {
        // Does nothing when no window has been launched.
        val context = view?.context ?: return
        minimized = !minimized
        fitWindow(context)
        updateWindowLayout()
    }

    private fun fitWindow(context: Context) {
        val metrics = context.resources.displayMetrics
        // On a 1080 × 2400 px screen at density 2.75, the full window is 972 × 1440 px and the
        // minimized one is 154 × 154 px (56 × 2.75).
        params.width = if (minimized) (minimizedSize.width * metrics.density).toInt() else metrics.widthPixels * 9 / 10
        params.height = if (minimized) (minimizedSize.height * metrics.density).toInt() else metrics.heightPixels * 6 / 10
    }

    fun updateWindowLayout() {
        // Applies the current params, including any x or y changes, to the window. It does nothing
        // before launch.
        view?.let { windowManager?.updateViewLayout(it, params) }
    }
}
