/*
 * Renders a field caption in the large label style, and the preview shows it with a sample
 * caption.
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
fun FieldLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier.padding(bottom = LocalDimensions.current.dpExtraSmall),
        style = MaterialTheme.typography.labelLarge,
    )
}

@Preview(showBackground = true)
@Composable
fun FieldLabelPreview() {
    FieldLabel(text = "Etiqueta")
}
