/*
 * Shows a short notice as a full-width bordered strip holding an info icon and the given text,
 * both in the theme's secondary color. Sizes come from LocalDimensions, and colors, shapes and
 * type from MaterialTheme, so the strip follows whatever theme surrounds it.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun FormInfo(
    text: String,
    khenshinViewModel: KhenshinViewModel? = viewModel<KhenshinViewModel>()
) {
    // Clip comes before background so the fill is cut to the same small rounded shape the border
    // outlines; otherwise the fill's square corners would show past the border.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.small)
            .border(
                width = Dp.Hairline,
                color = MaterialTheme.colorScheme.secondary,
                shape = MaterialTheme.shapes.small
            )
            .background(MaterialTheme.colorScheme.onSecondary),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This is only the leading gap; the text's padding supplies the space between icon and
        // text and the trailing space.
        Spacer(Modifier.width(LocalDimensions.current.dpMedium))
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = "Information",
            modifier = Modifier.size(LocalDimensions.current.dpLarge),
            tint = MaterialTheme.colorScheme.secondary
        )
        // Padding on every side means the row is as tall as the text plus twice dpMedium, unless
        // the dpLarge icon is taller.
        Text(
            text = text,
            modifier = Modifier.padding(LocalDimensions.current.dpMedium),
            color = MaterialTheme.colorScheme.secondary,
            style = MaterialTheme.typography.labelLarge
        )
    }
}

@Preview(showBackground = false)
@Composable
fun FormInfoPreview() {
    FormInfo(text = "Informacion")
}
