/*
 * Shows a DevTools frontend page in a full-size WebView.
 */
package io.github.telbenix.folddevtools.ui.component

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun DevtoolsFrontend(url: String) {
    AndroidView(
        factory = {
            WebView(it).apply {
                // The frontend is a JavaScript app that also uses DOM storage.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                // With a WebViewClient set, links open inside this WebView instead of an external
                // browser.
                webViewClient = WebViewClient()
                // This runs only in the factory, so a later change of url does not reload the
                // page.
                loadUrl(url)
            }
        },
        modifier = Modifier.fillMaxSize()
    )
}
