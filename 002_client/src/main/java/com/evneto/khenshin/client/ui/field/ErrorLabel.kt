/*
 * Renders an error message in the theme's error color and medium label style, and the preview
 * shows it with a sample string.
 */
package com.evneto.khenshin.client.ui.field

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun ErrorLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        modifier = modifier.padding(LocalDimensions.current.dpVerySmall),
        text = text,
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.labelMedium,
    )
}

@Preview(showBackground = true)
@Composable
fun ErrorLabelPreview() {
    ErrorLabel(
        text = "Error"
    )
}
