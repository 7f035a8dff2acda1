/*
 * Draws a full-width warning banner: a warning icon and a message in one row, framed by a hairline
 * border in the theme's tertiary color on a white fill. Spacing and icon size come from
 * LocalDimensions, and the preview renders it with a sample message.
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
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun FormWarning(text: String, khenshinViewModel: KhenshinViewModel = viewModel()) {

    // The clip and the border share shapes.small, so the white background is cut to the same
    // rounded corners the border draws; CenterVertically keeps the icon level with the middle of a
    // message that wraps to several lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.small)
            .border(
                Dp.Hairline, MaterialTheme.colorScheme.tertiary,
                shape = MaterialTheme.shapes.small,
            )
            .background(Color.White),
        verticalAlignment = Alignment.CenterVertically
    ) {
           // This spacer is the icon's only left inset, since the icon has no padding of its own;
           // the gap between icon and message comes from the text's padding alone.
           Spacer(modifier = Modifier.width(LocalDimensions.current.dpMedium))
            Icon(
                imageVector = Icons.Default.WarningAmber,
                contentDescription = "Information",
                modifier = Modifier.size(LocalDimensions.current.dpLarge),
                tint = MaterialTheme.colorScheme.tertiary
            )
            Text(
                text = text,
                modifier = Modifier
                    .padding(LocalDimensions.current.dpMedium),
                color = MaterialTheme.colorScheme.onTertiary,
                style = MaterialTheme.typography.labelLarge,
            )
        }
    }

@Preview(showBackground = false)
@Composable
fun FormWarningPreview() {
    FormWarning("Informacion")
}
