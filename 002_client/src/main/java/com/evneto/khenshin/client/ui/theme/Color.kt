/*
 * Defines fixed colors for a light and a dark Material-style theme, with one constant per role
 * such as primary, surface or error. Each role is paired with an on-color meant for content drawn
 * over it. Every literal is an ARGB Long whose top byte 0xFF makes the color fully opaque, so only
 * the low six hex digits carry the shade.
 */
package com.evneto.khenshin.client.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * In the light set, primary and surfaceTint share 0xFF7E42A8, and inversePrimary reuses the dark
 * set's primary, so changing primary in one set means updating those mirrors too.
 */
val md_theme_light_primary = Color(0xFF7E42A8)
val md_theme_light_onPrimary = Color(0xFFFFFFFF)
val md_theme_light_primaryContainer = Color(0xFFF3DAFF)
val md_theme_light_onPrimaryContainer = Color(0xFF2F004C)
val md_theme_light_secondary = Color(0xFF005EB5)
val md_theme_light_onSecondary = Color(0xFFFFFFFF)
val md_theme_light_secondaryContainer = Color(0xFFD6E3FF)
val md_theme_light_onSecondaryContainer = Color(0xFF001B3D)
val md_theme_light_tertiary = Color(0xFFEAC54F)
val md_theme_light_onTertiary = Color(0xFF4D2D00)
val md_theme_light_tertiaryContainer = Color(0xFFFFF4E5)
val md_theme_light_onTertiaryContainer = Color(0xFF663C00)
val md_theme_light_error = Color(0xFFBA1A1A)
val md_theme_light_errorContainer = Color(0xFFFFDAD6)
val md_theme_light_onError = Color(0xFFFFFFFF)
val md_theme_light_onErrorContainer = Color(0xFF410002)
/**
 * Background and surface are the same value in both sets, and so are their on-colors; keep each
 * pair aligned if one of them changes.
 */
val md_theme_light_background = Color(0xFFFCFCFF)
val md_theme_light_onBackground = Color(0xFF001D31)
val md_theme_light_surface = Color(0xFFFCFCFF)
val md_theme_light_onSurface = Color(0xFF001D31)
val md_theme_light_surfaceVariant = Color(0xFFEADFEA)
val md_theme_light_onSurfaceVariant = Color(0xFF4B454D)
val md_theme_light_outline = Color(0xFF7C747E)
val md_theme_light_inverseOnSurface = Color(0xFFE7F2FF)
val md_theme_light_inverseSurface = Color(0xFF003351)
val md_theme_light_inversePrimary = Color(0xFFE3B5FF)
val md_theme_light_shadow = Color(0xFF000000)
val md_theme_light_surfaceTint = Color(0xFF7E42A8)
val md_theme_light_outlineVariant = Color(0xFFCDC3CE)
val md_theme_light_scrim = Color(0xFF000000)

/**
 * The dark set mirrors the light one: its primary 0xFFE3B5FF is the light inversePrimary, and its
 * inversePrimary 0xFF7E42A8 is the light primary.
 */
val md_theme_dark_primary = Color(0xFFE3B5FF)
val md_theme_dark_onPrimary = Color(0xFF4C0676)
val md_theme_dark_primaryContainer = Color(0xFF65288E)
val md_theme_dark_onPrimaryContainer = Color(0xFFF3DAFF)
val md_theme_dark_secondary = Color(0xFFA8C8FF)
val md_theme_dark_onSecondary = Color(0xFF003062)
val md_theme_dark_secondaryContainer = Color(0xFF00468A)
val md_theme_dark_onSecondaryContainer = Color(0xFFD6E3FF)
val md_theme_dark_tertiary = Color(0xFFFFB875)
val md_theme_dark_onTertiary = Color(0xFF4B2800)
val md_theme_dark_tertiaryContainer = Color(0xFF6B3B00)
val md_theme_dark_onTertiaryContainer = Color(0xFFFFDCC0)
val md_theme_dark_error = Color(0xFFFFB4AB)
val md_theme_dark_errorContainer = Color(0xFF93000A)
val md_theme_dark_onError = Color(0xFF690005)
val md_theme_dark_onErrorContainer = Color(0xFFFFDAD6)
val md_theme_dark_background = Color(0xFF001D31)
val md_theme_dark_onBackground = Color(0xFFCDE5FF)
val md_theme_dark_surface = Color(0xFF001D31)
val md_theme_dark_onSurface = Color(0xFFCDE5FF)
val md_theme_dark_surfaceVariant = Color(0xFF4B454D)
val md_theme_dark_onSurfaceVariant = Color(0xFFCDC3CE)
val md_theme_dark_outline = Color(0xFF968E98)
/**
 * Dark inverseOnSurface equals dark background, and dark inverseSurface equals dark onBackground,
 * so inverse elements swap the base pair.
 */
val md_theme_dark_inverseOnSurface = Color(0xFF001D31)
val md_theme_dark_inverseSurface = Color(0xFFCDE5FF)
val md_theme_dark_inversePrimary = Color(0xFF7E42A8)
val md_theme_dark_shadow = Color(0xFF000000)
val md_theme_dark_surfaceTint = Color(0xFFE3B5FF)
val md_theme_dark_outlineVariant = Color(0xFF4B454D)
val md_theme_dark_scrim = Color(0xFF000000)


val seed = Color(0xFF8347B7)
