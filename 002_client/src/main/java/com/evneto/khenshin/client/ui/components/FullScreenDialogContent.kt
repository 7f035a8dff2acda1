/*
 * Builds the full-screen terms dialog body as a Compose column: a right-aligned row holding the
 * close button, then a WebView embedded through AndroidView that takes the rest of the height. The
 * caller supplies the page address and the dismiss callback. The close button calls that callback
 * directly, and the WebView is created once and starts loading at creation.
 */
package com.evneto.khenshin.client.ui.components

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.viewinterop.AndroidView

/**
 * Content of the terms dialog: a close button on top and, filling the rest, a WebView with
 * JavaScript enabled that loads the terms page. Links open inside the same WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun FullScreenDialogContent(termsURL: String, onDismissRequest: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            IconButton(
                onClick = onDismissRequest,
                modifier = Modifier.testTag("closeTermsButton")
            ) {
                Icon(imageVector = Icons.Default.Close, contentDescription = "close")
            }
        }
        // The factory runs only when the view is first created, so the URL is loaded once. A later
        // change of termsURL on recomposition does not reload the page, because no update block is
        // given. weight(1f) gives the WebView whatever height the close-button row leaves.
        AndroidView(
            factory = { context ->
                WebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    settings.javaScriptEnabled = true
                    webViewClient = WebViewClient()
                    loadUrl(termsURL)
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .testTag("termsWebView")
        )
    }
}
