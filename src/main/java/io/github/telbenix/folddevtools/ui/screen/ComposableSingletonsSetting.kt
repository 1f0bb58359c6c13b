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
 * None of these lambdas capture state, so each is built once and the same instance is reused on
 * every recomposition.
 */
internal object `ComposableSingletons$SettingKt` {
    /**
     * Icon slots take the setting value but ignore it, so an icon never changes with the value. A
     * null contentDescription keeps each icon out of accessibility announcements.
     */
    val `lambda$1794502889`: @Composable (String) -> Unit = { _: String ->
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.Article,
            contentDescription = null,
        )
    }
    val `lambda$1640729834`: @Composable (String) -> Unit = { value: String ->
        Text(text = value)
    }
    val `lambda$_1537683916`: @Composable (String) -> Unit = { _: String ->
        Icon(imageVector = Icons.Outlined.Link, contentDescription = null)
    }
    val `lambda$_531002669`: @Composable (String) -> Unit = { value: String ->
        Text(text = value)
    }
    val `lambda$_200260557`: @Composable (Int) -> Unit = { _: Int ->
        Icon(imageVector = Icons.Outlined.Link, contentDescription = null)
    }
    /**
     * An Int value is shown as its decimal text, so 42 renders as "42".
     */
    val `lambda$852776210`: @Composable (Int) -> Unit = { value: Int ->
        Text(text = value.toString())
    }
    val `lambda$_1960398124`: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.Healing, contentDescription = null)
    }
    val `lambda$_1512282539`: @Composable (Boolean) -> Unit = { _: Boolean ->
        Text(text = "Force-enable WebView debugging through xposed hook")
    }
    val `lambda$_1676736035`: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.Layers, contentDescription = null)
    }
    /**
     * The label follows the value: true shows the root-access text and false the remote-only text,
     * so it changes as the switch is toggled.
     */
    val `lambda$871213470`: @Composable (Boolean) -> Unit = { value: Boolean ->
        Text(
            text = if (value) "Debug local WebView with root access" else "Debug only through remote access",
        )
    }
    val `lambda$878156117`: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.ContentCopy, contentDescription = null)
    }
    val `lambda$1326271702`: @Composable (Boolean) -> Unit = { _: Boolean ->
        Text(text = "Use floating windows for local pages")
    }
    /**
     * This is the same icon as the local floating-window entry, so the two rows differ only by
     * their text.
     */
    val `lambda$_578256938`: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.ContentCopy, contentDescription = null)
    }
    val `lambda$_130141353`: @Composable (Boolean) -> Unit = { _: Boolean ->
        Text(text = "Use floating windows for remote pages")
    }
    val `lambda$_2034669993`: @Composable (Boolean) -> Unit = { _: Boolean ->
        Icon(imageVector = Icons.Outlined.ArrowOutward, contentDescription = null)
    }
    val `lambda$_1586554408`: @Composable (Boolean) -> Unit = { _: Boolean ->
        Text(text = "Open devtools using the external browser")
    }
    val `lambda$1467913654`: @Composable () -> Unit = {
        Text(text = "GitHub")
    }
    val `lambda$_63446215`: @Composable () -> Unit = {
        Icon(imageVector = Icons.Outlined.Code, contentDescription = null)
    }
    val `lambda$_2005555270`: @Composable () -> Unit = {
        Text(text = "Review the source code or report issues")
    }
    /**
     * Only this title comes from string resources, so it alone follows the device locale.
     */
    val `lambda$_1750822275`: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.settings))
    }
    val `lambda$890037468`: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
    }
}
