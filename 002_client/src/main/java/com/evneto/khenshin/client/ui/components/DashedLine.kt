/*
 * Draws a full-width horizontal dashed line whose color, dash length and gap come from the caller,
 * plus a preview that shows it with sample values.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.tooling.preview.Preview

import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun DashedLine(
    lineColor: Color,
    dashWidth: Float,
    dashSeparation: Float
) {
    // Padding follows height, so the dpMedium margins come out of the dpExtraMedium height and the
    // line at y=0 sits dpMedium below the top edge; the test tag lets UI tests find it.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(LocalDimensions.current.dpExtraMedium)
            .padding(vertical = LocalDimensions.current.dpMedium)
            .testTag("dashedLine")
    ) {
        // The interval array alternates drawn and skipped lengths, and phase 0 starts with a full
        // dash at x=0; with 15 and 15, dashes cover 0–15, 30–45 and so on in pixels.
        drawLine(
            color = lineColor,
            start = Offset(0f, 0f),
            end = Offset(size.width, 0f),
            pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(
                    dashWidth,
                    dashSeparation
                ), 0f
            )
        )
    }
}

@Preview(showBackground = true)
@Composable
fun DashedLinePreview() {
    DashedLine(
        lineColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        dashWidth = 15f,
        dashSeparation = 15f
    )
}
