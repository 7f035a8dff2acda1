/*
 * Draws a full-width Material 3 button whose height comes from the theme's dimension set and whose
 * label uses the bodyLarge text style. Callers pass in the colors, the enabled flag and the click
 * handler, so the same shape serves different actions. A preview shows it with the custom
 * palette's success colors.
 */
package com.evneto.khenshin.client.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.evneto.khenshin.client.ui.theme.LocalCustomColorsPalette
import com.evneto.khenshin.client.ui.theme.LocalDimensions

@Composable
fun MainButton(
    text: String,
    enabled: Boolean,
    colors: ButtonColors,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read from the composition local, so the button's height follows whatever LocalDimensions
    // provides where it is placed.
    val dimens = LocalDimensions.current
    Button(
        onClick = onClick,
        modifier = modifier
            .fillMaxWidth()
            .height(dimens.dpExtraLarge),
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        colors = colors,
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

@Preview(showBackground = true)
@Composable
fun MainButtonPreview() {
    val colorsPalette = LocalCustomColorsPalette.current

    // Text and enabled are passed by position, and an empty click handler keeps the preview inert.
    MainButton(
        "Button",
        true,
        colors = ButtonDefaults.buttonColors(
            containerColor = colorsPalette.success,
            contentColor = colorsPalette.onSuccess,
        ),
        onClick = {},
    )
}
