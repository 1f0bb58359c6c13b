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

private val textField: @Composable (TextFieldValue, (TextFieldValue) -> Unit, () -> Unit) -> Unit =
    { value, onValueChange, onOk ->
        OutlinedTextField(
            value, onValueChange, Modifier.fillMaxWidth(),
            keyboardActions = KeyboardActions { onOk() }, singleLine = true
        )
    }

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
    val lambdas = `ComposableSingletons$SettingKt`
    Scaffold(
        topBar = {
            TopAppBar(
                title = lambdas.`lambda$_1750822275`,
                navigationIcon = {
                    IconButton(onClick = { navigator.popBackStack() }, content = lambdas.`lambda$890037468`)
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbar) }
    ) { innerPadding ->
        LazyColumn(Modifier.padding(innerPadding)) {
            item {
                SettingListPreference(
                    "devtoolsentry", "inspector.html",
                    listOf("inspector.html", "devtools_app.html", "js_app.html", "worker_app.html", "node_app.html"),
                    Modifier, lambdas.`lambda$1794502889`, lambdas.`lambda$1640729834`,
                    ListPreferenceType.ALERT_DIALOG, ListPreferenceValueToText, entryItem
                )
            }
            item {
                TextFieldPreferenceItem(
                    TextFieldDefaultTextToValue, Modifier,
                    { lambdas.`lambda$_1537683916`(it as String) }, { lambdas.`lambda$_531002669`(it as String) },
                    TextFieldDefaultValueToText, textField, "bindaddress", "127.0.0.1"
                ).invoke(this)
            }
            item {
                val port = ServerPortPreferenceItem(
                    { text ->
                        text.trim().toIntOrNull()?.takeIf { it in 1..65535 }
                            ?: null.also { scope.launch { illegalPortSnackbar(snackbar) } }
                    },
                    Modifier,
                    { lambdas.`lambda$_200260557`(it as Int) }, { lambdas.`lambda$852776210`(it as Int) },
                    TextFieldDefaultValueToText, textField, "bindport", 9223
                )
                with(port) { invoke() }
            }
            item {
                SwitchPreferenceItem(Modifier, lambdas.`lambda$_1676736035`, lambdas.`lambda$871213470`, "rootmode", false)
                    .invoke(this)
            }
            item {
                SwitchPreferenceItem2(Modifier, lambdas.`lambda$_1960398124`, lambdas.`lambda$_1512282539`, "forcedebug", false)
                    .invoke(this)
            }
            item {
                SwitchPreferenceItem1(Modifier, lambdas.`lambda$878156117`, lambdas.`lambda$1326271702`, "localfloat", false)
                    .invoke(this)
            }
            item {
                with(RemoteFloatingWindowSwitchItem(Modifier, lambdas.`lambda$_578256938`, lambdas.`lambda$_130141353`, "remotefloat", false)) { invoke() }
            }
            item {
                with(ExternalBrowserSwitchItem(Modifier, lambdas.`lambda$_2034669993`, lambdas.`lambda$_1586554408`, "externalbrowser", false)) { invoke() }
            }
            item {
                Preference(
                    title = lambdas.`lambda$1467913654`,
                    icon = lambdas.`lambda$_63446215`,
                    summary = lambdas.`lambda$_2005555270`,
                    onClick = {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://github.com/telbenix")))
                    }
                )
            }
        }
    }
}
