/*
 * Builds the settings screen: a scaffold with a back button and a snackbar host around a lazy list
 * of preference rows. Each row is bound to a preference key (devtoolsentry, bindaddress, bindport,
 * rootmode, forcedebug, localfloat, remotefloat, externalbrowser) that other screens and the proxy
 * read. Titles, icons and summaries come from the shared lambdas holder, and the port row reports
 * bad input through the snackbar. The last row opens a web page in a viewer outside the app.
 */
package io.github.telbenix.folddevtools.ui.screen

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.coroutines.launch
import me.zhanghai.compose.preference.ListPreferenceType
import me.zhanghai.compose.preference.Preference

/**
 * Shared editor for the address and port dialogs: one line, and the keyboard's action key confirms
 * like the dialog's OK button.
 */
private val textField: @Composable (TextFieldValue, (TextFieldValue) -> Unit, () -> Unit) -> Unit =
    { value, onValueChange, onOk ->
        OutlinedTextField(
            value, onValueChange, Modifier.fillMaxWidth(),
            keyboardActions = KeyboardActions { onOk() }, singleLine = true
        )
    }

/**
 * One radio row in the entry page dialog; the whole row and the radio button both select, and the
 * button is checked only when value equals the stored choice.
 */
private val entryItem: @Composable (String, String, () -> Unit) -> Unit = { value, currentValue, onClick ->
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 24.dp), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = value == currentValue, onClick = onClick)
        Text(value)
    }
}

@Composable
fun SettingScreen(navigator: NavController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbar = remember { SnackbarHostState() }
    // All titles, icons and summaries used below are taken from this one holder.
    val lambdas = `ComposableSingletons$SettingKt`
    Scaffold(
        topBar = {
            TopAppBar(
                title = lambdas.settingsTitle,
                navigationIcon = {
                    IconButton(onClick = { navigator.popBackStack() }, content = lambdas.backIcon)
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { innerPadding ->
        LazyColumn(Modifier.padding(innerPadding)) {
            item {
                // The chosen page name feeds the frontend URL; PagesTest expects a stored
                // js_app.html to appear as /devtools/js_app.html in the loaded address, and
                // inspector.html when nothing is stored.
                SettingListPreference(
                    "devtoolsentry", "inspector.html",
                    listOf("inspector.html", "devtools_app.html", "js_app.html", "worker_app.html", "node_app.html"),
                    Modifier, lambdas.devtoolsEntryIcon, lambdas.devtoolsEntrySummary,
                    ListPreferenceType.ALERT_DIALOG, ListPreferenceValueToText, entryItem
                )
            }
            item {
                // The icon and summary casts assume the stored bindaddress is a String.
                TextFieldPreferenceItem(
                    TextFieldDefaultTextToValue, Modifier,
                    { lambdas.serverAddressIcon(it as String) }, { lambdas.serverAddressSummary(it as String) },
                    TextFieldDefaultValueToText, textField, "bindaddress", "127.0.0.1"
                ).invoke(this)
            }
            item {
                // Accepts only whole numbers 1 to 65535 after trimming: " 9300 " gives 9300, while
                // "70000" or "abc" give null and launch the illegal port snackbar. AppTest expects
                // a rejected entry to leave the stored port unchanged.
                val port = ServerPortPreferenceItem(
                    { text ->
                        text.trim().toIntOrNull()?.takeIf { it in 1..65535 }
                            ?: null.also { scope.launch { illegalPortSnackbar(snackbar) } }
                    },
                    Modifier,
                    { lambdas.serverPortIcon(it as Int) }, { lambdas.serverPortSummary(it as Int) },
                    TextFieldDefaultValueToText, textField, "bindport", 9223
                )
                // invoke is an extension on LazyItemScope, so with(port) brings it into scope and
                // the item block supplies the receiver.
                with(port) { invoke() }
            }
            item {
                // Same rootmode key that loadServiceScreen watches, so flipping this switch
                // reloads the main screen's socket list.
                SwitchPreferenceItem(Modifier, lambdas.rootModeIcon, lambdas.rootModeSummary, "rootmode", false)
                    .invoke(this)
            }
            item {
                ForceDebugSwitchItem(Modifier, lambdas.forceDebugIcon, lambdas.forceDebugSummary, "forcedebug", false)
                    .invoke(this)
            }
            item {
                LocalFloatingWindowSwitchItem(Modifier, lambdas.localFloatingWindowIcon, lambdas.localFloatingWindowSummary, "localfloat", false)
                    .invoke(this)
            }
            item {
                with(RemoteFloatingWindowSwitchItem(Modifier, lambdas.remoteFloatingWindowIcon, lambdas.remoteFloatingWindowSummary, "remotefloat", false)) { invoke() }
            }
            item {
                with(ExternalBrowserSwitchItem(Modifier, lambdas.externalBrowserIcon, lambdas.externalBrowserSummary, "externalbrowser", false)) { invoke() }
            }
            item {
                // Opens the page with ACTION_VIEW from the composition's context.
                Preference(
                    title = lambdas.gitHubTitle,
                    icon = lambdas.gitHubIcon,
                    summary = lambdas.gitHubSummary,
                    onClick = {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/telbenix")))
                    }
                )
            }
        }
    }
}
