/*
 * Holds extra theme colors for success states and the top bar, each paired with an "on" color for
 * content drawn over it.
 */
package com.evneto.khenshin.client.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class CustomColorsPalette(
    val success: Color = Color(0xff006e2c),
    val onSuccess: Color = Color.White,
    val successContainer: Color = Color(0xff9cf88d),
    val onSuccessContainer: Color = Color(0xff002201),
    val topBarContainer: Color = Color.DarkGray,
    val onTopBarContainer: Color = Color.LightGray
)
