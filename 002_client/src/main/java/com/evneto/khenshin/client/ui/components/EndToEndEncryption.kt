/*
 * Shows a waiting view: a spinning indicator above a message supplied by the caller, stacked in a
 * column and centred horizontally. All sizes come from LocalDimensions and all colours from the
 * Material theme, so the layout follows whatever theme is in scope.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun EndToEndEncryption(
    message: String,
    modifier: Modifier = Modifier,
) {
    // The column sets its own horizontal padding from the theme's dimensions and does not use the
    // caller's modifier.
    Column(
        modifier = Modifier
            .padding(horizontal = LocalDimensions.current.dpModeratelyLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // No progress value is passed, so the indicator spins with no end; its vertical padding
        // spaces it from the top and from the message below.
        CircularProgressIndicator(
            modifier =
                Modifier
                    .width(
                        LocalDimensions.current.dpExtraLarge,
                    ).padding(
                        top = LocalDimensions.current.dpHuge,
                        bottom = LocalDimensions.current.dpExtraLarge,
                    ),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = LocalDimensions.current.dpSmall,
            trackColor = MaterialTheme.colorScheme.surface,
        )

        // The caller's modifier is applied here, so it shapes only the message text and not the
        // whole column.
        Text(
            text = message,
            modifier = modifier,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun EndToEndEncryptionPreview() {
    EndToEndEncryption("Cifrado de extremo a extremo")
}
