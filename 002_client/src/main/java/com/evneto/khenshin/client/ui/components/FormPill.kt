/*
 * Draws a short text label inside a thin rounded outline, with spacing from LocalDimensions and
 * colours, shape and type from MaterialTheme, and gives a preview with sample text.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun FormPill(text: String, khenshinViewModel: KhenshinViewModel = viewModel()) {
    // The bottom padding puts an extra-small gap below each pill, so pills stacked in a column do
    // not touch.
    Column(
        modifier = Modifier.padding(bottom = LocalDimensions.current.dpExtraSmall),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.border(
                width = Dp.Hairline,
                color = MaterialTheme.colorScheme.onSurface,
                shape = MaterialTheme.shapes.large
            ), contentAlignment = Alignment.TopStart
        ) {
            Text(
                text,
                modifier = Modifier.padding(LocalDimensions.current.dpExtraSmall),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun FormPillPreview() {
    // Only the text is passed, so the default argument gets the KhenshinViewModel through
    // viewModel().
    FormPill("Demo Bank")
}
