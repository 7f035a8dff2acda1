/*
 * Renders two Compose buttons that show a label followed by a copy icon and, when tapped, put a
 * separate string on the system clipboard; two previews follow. The shown text and the copied text
 * are independent parameters, so a formatted value can be displayed while a raw one is copied.
 * Both buttons read the clipboard manager and their sizes from composition locals, so they must
 * run inside a composition that provides LocalDimensions.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun CopyToClipboardOperationId(
    text: String,
    textToCopy: String,
    background: Color,
) {
    // Read once per composition; the onClick lambda captures this instance instead of looking it
    // up at click time.
    val clipboardManager = LocalClipboardManager.current

    // The fixed dpVeryLarge height and the extraSmall shape make this the compact variant, while
    // the link button sizes itself to its content.
    TextButton(
        onClick = { clipboardManager.setText(AnnotatedString(textToCopy)) },
        modifier =
            Modifier
                .background(
                    background,
                ).height(LocalDimensions.current.dpVeryLarge)
                .testTag("copyButton"),
        shape = MaterialTheme.shapes.extraSmall,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = AnnotatedString(text), fontSize = LocalDimensions.current.spVeryMedium)

            Icon(
                imageVector = Icons.Outlined.ContentCopy,
                contentDescription = "Copy operation id",
                modifier = Modifier.size(LocalDimensions.current.dpLarge),
            )
        }
    }
}

@Composable
fun CopyToClipboardLink(
    text: String,
    textToCopy: String,
    background: Color,
) {
    val clipboardManager = LocalClipboardManager.current

    // There is no height modifier here, so the button grows with its label.
    TextButton(
        onClick = { clipboardManager.setText(AnnotatedString(textToCopy)) },
        modifier =
            Modifier
                .background(
                    background,
                ).testTag("copyButton"),
        shape = MaterialTheme.shapes.extraLarge,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(text = AnnotatedString(text), fontSize = LocalDimensions.current.spMedium)

            Icon(
                imageVector = Icons.Outlined.ContentCopy,
                contentDescription = "Copy Link",
                modifier = Modifier.size(LocalDimensions.current.dpLarge),
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CopyToClipboardOperationIdPreview() {
    // The label keeps the dashes while the copied value drops them, so the clipboard receives
    // textToCopy and not the label.
    val text = "aaaa-bbbb-cccc"
    val textToCopy = "aaaabbbbcccc"
    CopyToClipboardOperationId(
        text = text,
        textToCopy = textToCopy,
        background = MaterialTheme.colorScheme.secondaryContainer,
    )
}

@Preview(showBackground = true)
@Composable
fun CopyToClipboardLinkPreview() {
    val link = "https://pay.example/payment/info/9bcgru6tqnp"

    // The same string is passed as label and as copied text, so what is shown is exactly what gets
    // copied.
    CopyToClipboardOperationId(
        text = link,
        textToCopy = link,
        background = MaterialTheme.colorScheme.secondaryContainer,
    )
}
