/*
 * Draws one centered form title: the given text in the theme's large title style and onSurface
 * color, padded by the medium size from LocalDimensions. A preview renders it with a sample title.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun FormTitle(
    text: String,
    modifier: Modifier = Modifier,
    khenshinViewModel: KhenshinViewModel = viewModel(),
) {
    Text(
        modifier = modifier.padding(LocalDimensions.current.dpMedium),
        text = text,
        color = MaterialTheme.colorScheme.onSurface,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleLarge
    )
}

@Preview(showBackground = true)
@Composable
fun FormTitlePreview() {
    FormTitle(
        "Titulo",
        Modifier,
    )
}
