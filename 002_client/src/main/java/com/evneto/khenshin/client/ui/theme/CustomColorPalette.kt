/*
 * Adds success and top-bar colors that the standard theme roles lack and builds a light and a dark
 * CustomColorsPalette from them. It also exposes a composition local through which composables
 * read whichever palette an ancestor provides.
 */
package com.evneto.khenshin.client.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * These hold the same four values as the DarkSuccess group below, which is the group passed into
 * DarkCustomColorsPalette.
 */
val dark_Success = Color(0xFF81DB74)
val dark_onSuccess = Color(0xFF003A04)
val dark_SuccessContainer = Color(0xFF005308)
val dark_onSuccessContainer = Color(0xFF9CF88D)

val LightSuccess = Color(0xFF0D6E13)
val LightOnSuccess = Color(0xFFFFFFFF)
val LightSuccessContainer = Color(0xFF9CF88D)
val LightOnSuccessContainer = Color(0xFF002201)

val LightTopBarContainer = Color(0xFFF1DAFF)
val LightOnTopBarContainer = Color(0xFF2D004F)

val DarkSuccess = Color(0xFF81DB74)
val DarkOnSuccess = Color(0xFF003A04)
val DarkSuccessContainer = Color(0xFF005308)
val DarkOnSuccessContainer = Color(0xFF9CF88D)

val DarkTopBarContainer = Color(0xFF632597)
val DarkOnTopBarContainer = Color(0xFFF1DAFF)

val LightCustomColorsPalette = CustomColorsPalette(
    success = LightSuccess,
    onSuccess = LightOnSuccess,
    successContainer = LightSuccessContainer,
    onSuccessContainer = LightOnSuccessContainer,
    topBarContainer = LightTopBarContainer,
    onTopBarContainer = LightOnTopBarContainer
)

val DarkCustomColorsPalette = CustomColorsPalette(
    success = DarkSuccess,
    onSuccess = DarkOnSuccess,
    successContainer = DarkSuccessContainer,
    onSuccessContainer = DarkOnSuccessContainer,
    topBarContainer = DarkTopBarContainer,
    onTopBarContainer = DarkOnTopBarContainer
)

/**
 * A static composition local does not track individual reads, so providing a different palette
 * recomposes everything beneath the provider; with no provider, reads get the no-argument
 * CustomColorsPalette().
 */
val LocalCustomColorsPalette = staticCompositionLocalOf {
    CustomColorsPalette()
}
