/*
 * Draws one error row for the form. FormError keeps no state of its own: its sizes come from
 * LocalDimensions and its colours and shape from the Material theme, so the banner follows
 * whatever theme encloses it.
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
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import com.evneto.khenshin.client.ui.theme.LocalDimensions

/**
 * Full-width error banner for the form's error message: a hairline error-coloured border around
 * an error icon and the text, drawn like FormWarning.
 */
@Composable
fun FormError(errorMessage: String) {
    // Clipping comes before the background so the surface colour fills only the small rounded
    // shape; the "formError" tag lets tests find the banner.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.small)
            .border(
                Dp.Hairline, MaterialTheme.colorScheme.error,
                shape = MaterialTheme.shapes.small,
            )
            .background(MaterialTheme.colorScheme.surface)
            .testTag("formError"),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The row has no padding of its own, so this spacer gives the icon its left inset.
        Spacer(modifier = Modifier.width(LocalDimensions.current.dpMedium))
        Icon(
            imageVector = Icons.Default.ErrorOutline,
            contentDescription = "Error",
            modifier = Modifier.size(LocalDimensions.current.dpLarge),
            tint = MaterialTheme.colorScheme.error
        )
        // The text is padded by dpMedium on every side, which also sets the banner's height. Long
        // messages wrap within the width left after the icon.
        Text(
            text = errorMessage,
            modifier = Modifier
                .padding(LocalDimensions.current.dpMedium),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
