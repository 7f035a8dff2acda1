/*
 * Shows an indeterminate circular spinner above a message, stacked and horizontally centred in a
 * column, with every size read from LocalDimensions in the current composition.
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
fun ProgressInfoComponent(message: String, modifier: Modifier = Modifier) {
    // The column's horizontal padding is built on a fresh Modifier, so the caller's modifier never
    // reaches the container.
    Column(
        modifier = Modifier.padding(horizontal = LocalDimensions.current.dpModeratelyLarge),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // No progress value is passed, so it spins indeterminately.
        CircularProgressIndicator(
            modifier = Modifier
                .width(LocalDimensions.current.dpExtraLarge)
                .padding(
                    top = LocalDimensions.current.dpHuge,
                    bottom = LocalDimensions.current.dpExtraLarge
                ),
            color = MaterialTheme.colorScheme.primary,
            strokeWidth = LocalDimensions.current.dpSmall,
            trackColor = MaterialTheme.colorScheme.surface
        )
        // The caller's modifier is applied only to the message text.
        Text(text = message, modifier = modifier, color = MaterialTheme.colorScheme.onSurface)
    }
}

@Preview(showBackground = true)
@Composable
fun ProgressInfoComponentPreview() {
    // Renders the component in the IDE preview with a sample message.
    ProgressInfoComponent(message = "Autorizando transferencia")
}
