/*
 * The library's Material 3 theme: a light or dark colour scheme from Color.kt, chosen by the
 * options' Theme, with the host's KhenshinColors overriding a few roles, the shapes from Shape.kt,
 * and the custom palette and dimensions provided to the tree below.
 */
package com.evneto.khenshin.client.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.evneto.khenshin.client.KhenshinColors
import com.evneto.khenshin.client.KhenshinOptions

/**
 * Spacing and text sizes for the composables; with no provider, reads get the default Dimens().
 */
val LocalDimensions = staticCompositionLocalOf { Dimens() }

/**
 * Built once from the md_theme_light_* values with every role set explicitly. KhenshinTheme later
 * replaces only four of these roles.
 */
private val LightColors = lightColorScheme(
    primary = md_theme_light_primary,
    onPrimary = md_theme_light_onPrimary,
    primaryContainer = md_theme_light_primaryContainer,
    onPrimaryContainer = md_theme_light_onPrimaryContainer,
    secondary = md_theme_light_secondary,
    onSecondary = md_theme_light_onSecondary,
    secondaryContainer = md_theme_light_secondaryContainer,
    onSecondaryContainer = md_theme_light_onSecondaryContainer,
    tertiary = md_theme_light_tertiary,
    onTertiary = md_theme_light_onTertiary,
    tertiaryContainer = md_theme_light_tertiaryContainer,
    onTertiaryContainer = md_theme_light_onTertiaryContainer,
    error = md_theme_light_error,
    errorContainer = md_theme_light_errorContainer,
    onError = md_theme_light_onError,
    onErrorContainer = md_theme_light_onErrorContainer,
    background = md_theme_light_background,
    onBackground = md_theme_light_onBackground,
    surface = md_theme_light_surface,
    onSurface = md_theme_light_onSurface,
    surfaceVariant = md_theme_light_surfaceVariant,
    onSurfaceVariant = md_theme_light_onSurfaceVariant,
    outline = md_theme_light_outline,
    inverseOnSurface = md_theme_light_inverseOnSurface,
    inverseSurface = md_theme_light_inverseSurface,
    inversePrimary = md_theme_light_inversePrimary,
    surfaceTint = md_theme_light_surfaceTint,
    outlineVariant = md_theme_light_outlineVariant,
    scrim = md_theme_light_scrim,
)

/**
 * Dark counterpart of LightColors, with the same roles taken from the md_theme_dark_* values.
 */
private val DarkColors = darkColorScheme(
    primary = md_theme_dark_primary,
    onPrimary = md_theme_dark_onPrimary,
    primaryContainer = md_theme_dark_primaryContainer,
    onPrimaryContainer = md_theme_dark_onPrimaryContainer,
    secondary = md_theme_dark_secondary,
    onSecondary = md_theme_dark_onSecondary,
    secondaryContainer = md_theme_dark_secondaryContainer,
    onSecondaryContainer = md_theme_dark_onSecondaryContainer,
    tertiary = md_theme_dark_tertiary,
    onTertiary = md_theme_dark_onTertiary,
    tertiaryContainer = md_theme_dark_tertiaryContainer,
    onTertiaryContainer = md_theme_dark_onTertiaryContainer,
    error = md_theme_dark_error,
    errorContainer = md_theme_dark_errorContainer,
    onError = md_theme_dark_onError,
    onErrorContainer = md_theme_dark_onErrorContainer,
    background = md_theme_dark_background,
    onBackground = md_theme_dark_onBackground,
    surface = md_theme_dark_surface,
    onSurface = md_theme_dark_onSurface,
    surfaceVariant = md_theme_dark_surfaceVariant,
    onSurfaceVariant = md_theme_dark_onSurfaceVariant,
    outline = md_theme_dark_outline,
    inverseOnSurface = md_theme_dark_inverseOnSurface,
    inverseSurface = md_theme_dark_inverseSurface,
    inversePrimary = md_theme_dark_inversePrimary,
    surfaceTint = md_theme_dark_surfaceTint,
    outlineVariant = md_theme_dark_outlineVariant,
    scrim = md_theme_dark_scrim,
)

/**
 * DARK and LIGHT force their scheme; SYSTEM follows the device setting. Each KhenshinColors value
 * that is set (for example "#RRGGBB" or "#AARRGGBB") replaces its role: background,
 * onBackground, primary, onPrimary, and the palette's topBarContainer and onTopBarContainer.
 */
@Composable
fun KhenshinTheme(
    theme: KhenshinOptions.Theme,
    colors: KhenshinColors?,
    content: @Composable () -> Unit
) {
    // The when covers all three Theme values, so it needs no else branch. isSystemInDarkTheme is
    // read during composition, so SYSTEM decides by the device setting at that moment.
    val darkTheme = when (theme) {
        KhenshinOptions.Theme.DARK -> true
        KhenshinOptions.Theme.LIGHT -> false
        KhenshinOptions.Theme.SYSTEM -> isSystemInDarkTheme()
    }

    // Each override reads only the field for the chosen mode. For example, with colors holding
    // just lightPrimary and theme DARK, darkPrimary is null, so primary stays the dark default. A
    // null colors object makes all six values null.
    val background = parseColorOrNull(if (darkTheme) colors?.darkBackground else colors?.lightBackground)
    val onBackground = parseColorOrNull(if (darkTheme) colors?.darkOnBackground else colors?.lightOnBackground)
    val primary = parseColorOrNull(if (darkTheme) colors?.darkPrimary else colors?.lightPrimary)
    val onPrimary = parseColorOrNull(if (darkTheme) colors?.darkOnPrimary else colors?.lightOnPrimary)
    val topBarContainer =
        parseColorOrNull(if (darkTheme) colors?.darkTopBarContainer else colors?.lightTopBarContainer)
    val onTopBarContainer =
        parseColorOrNull(if (darkTheme) colors?.darkOnTopBarContainer else colors?.lightOnTopBarContainer)

    // copy keeps every role not named here from the base scheme, so overriding primary leaves
    // primaryContainer and the other roles at their defaults.
    val baseScheme = if (darkTheme) DarkColors else LightColors
    val colorScheme = baseScheme.copy(
        background = background ?: baseScheme.background,
        onBackground = onBackground ?: baseScheme.onBackground,
        primary = primary ?: baseScheme.primary,
        onPrimary = onPrimary ?: baseScheme.onPrimary,
    )

    // LightCustomColorsPalette and DarkCustomColorsPalette are copied the same way, with only the
    // two top-bar roles open to the host.
    val basePalette = if (darkTheme) DarkCustomColorsPalette else LightCustomColorsPalette
    val customColorsPalette = basePalette.copy(
        topBarContainer = topBarContainer ?: basePalette.topBarContainer,
        onTopBarContainer = onTopBarContainer ?: basePalette.onTopBarContainer,
    )

    // Both locals are provided around MaterialTheme, so content can read them. Dimens() here is
    // built the same way as the LocalDimensions default.
    CompositionLocalProvider(
        LocalCustomColorsPalette provides customColorsPalette,
        LocalDimensions provides Dimens(),
    ) {
        // Typography is not passed, so MaterialTheme's default argument applies.
        MaterialTheme(
            colorScheme = colorScheme,
            shapes = shapes,
            content = content
        )
    }
}

/**
 * A null value passes through as null, so the base colour is kept. A non-null string goes straight
 * to android.graphics.Color.parseColor, which throws IllegalArgumentException for a string it
 * cannot parse; no fallback is attempted here.
 */
private fun parseColorOrNull(value: String?): Color? =
    value?.let { Color(android.graphics.Color.parseColor(it)) }
