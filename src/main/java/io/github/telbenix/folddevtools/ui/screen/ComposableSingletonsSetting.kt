/*
 * Holds fixed composable lambdas that draw the icons, titles and summaries of settings rows. Each
 * lambda is a property of one object, so it is created once and the same instance is handed out on
 * every use. Lambdas that take a String, Int or Boolean receive the setting's current value: every
 * icon ignores it, while some summaries show it and others show fixed text.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.outlined.Article
import androidx.compose.material.icons.outlined.ArrowOutward
import androidx.compose.material.icons.outlined.Code
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Healing
import androidx.compose.material.icons.outlined.Layers
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.github.telbenix.folddevtools.R

/**
 * Properties are initialized once, when the object is first used, so callers always get the same
 * lambda instances.
 */
internal object `ComposableSingletons$SettingKt` {
    /**
     * The value is ignored, and the null contentDescription gives the icon no accessibility label.
     */
    val devtoolsEntryIcon: @Composable (String) -> Unit = { _: String ->
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Article,
            contentDescription = null,
        )
    }
    /**
     * Shows the string value exactly as given, with no formatting or fallback for an empty string.
     */
    val devtoolsEntrySummary: @Composable (String) -> Unit = { value: String ->
        Text(text = value)
    }
    val serverAddressIcon: @Composable (String) -> Unit = { _: String ->
        Icon(imageVector = Icons.Outlined.Link, contentDescription = null)
    }
    val serverAddressSummary: @Composable (String) -> Unit = { value: String ->
        Text(text = value)
    }
    /**
     * The address and port rows share the Link icon.
     */
    val serverPortIcon: @Composable (Int) -> Unit = { _: Int ->
        Icon(imageVector = Icons.Outlined.Link, contentDescription = null)
    }
    /**
     * The Int is turned into plain decimal text, so 8080 is shown as "8080".
     */
    val serverPortSummary: @Composable (Int) -> Unit = { value: Int ->
        Text(text = value.toString())
    }
    val forceDebugIcon: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.Healing, contentDescription = null)
    }
    /**
     * The summary text is fixed, so it does not change when the switch is toggled.
     */
    val forceDebugSummary: @Composable (Boolean) -> Unit = { _: Boolean ->
        Text(text = "Force-enable WebView debugging through xposed hook")
    }
    val rootModeIcon: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.Layers, contentDescription = null)
    }
    /**
     * This is the only Boolean summary that reads its value: true gives the root text, and false
     * gives the remote-only text.
     */
    val rootModeSummary: @Composable (Boolean) -> Unit = { value: Boolean ->
        Text(
            text = if (value) "Debug local WebView with root access" else "Debug only through remote access",
        )
    }
    val localFloatingWindowIcon: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.ContentCopy, contentDescription = null)
    }
    /**
     * The local and remote floating-window rows use the same ContentCopy icon and differ only in
     * their text.
     */
    val localFloatingWindowSummary: @Composable (Boolean) -> Unit = { _: Boolean ->
        Text(text = "Use floating windows for local pages")
    }
    val remoteFloatingWindowIcon: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.ContentCopy, contentDescription = null)
    }
    val remoteFloatingWindowSummary: @Composable (Boolean) -> Unit = { _: Boolean ->
        Text(text = "Use floating windows for remote pages")
    }
    val externalBrowserIcon: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.ArrowOutward, contentDescription = null)
    }
    val externalBrowserSummary: @Composable (Boolean) -> Unit = { _: Boolean ->
        Text(text = "Open devtools using the external browser")
    }
    /**
     * These lambdas take no argument and are for rows that have no stored value.
     */
    val gitHubTitle: @Composable () -> Unit = {
        Text(text = "GitHub")
    }
    val gitHubIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Outlined.Code, contentDescription = null)
    }
    val gitHubSummary: @Composable () -> Unit = {
        Text(text = "Review the source code or report issues")
    }
    /**
     * Only this text comes from string resources, so it can be localized; all the others are
     * literals.
     */
    val settingsTitle: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.settings))
    }
    /**
     * The AutoMirrored arrow is flipped in right-to-left layouts.
     */
    val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
