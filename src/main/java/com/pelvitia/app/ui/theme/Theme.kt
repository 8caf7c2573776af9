/*
 * Builds one fixed light Material 3 colour scheme from the palette constants and wraps app content
 * in MaterialTheme with that scheme and the default typography. There is no dark or dynamic
 * variant, and the theme takes no switch for one.
 */
package com.pelvitia.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily

/** Numbers on the glucose card: the system's monospace family. */
val DigitalFontFamily = FontFamily.Monospace

/**
 * Roles not set here keep the lightColorScheme defaults; background and surface share one colour,
 * and primary and primaryContainer both take white content.
 */
private val SasakColorScheme = lightColorScheme(
    primary = SasakPrimary,
    onPrimary = Color.White,
    primaryContainer = SasakPrimaryContainer,
    onPrimaryContainer = Color.White,
    secondary = SasakSecondary,
    onSecondary = Color.White,
    secondaryContainer = SasakSecondaryContainer,
    onSecondaryContainer = SasakOnSecondaryContainer,
    tertiary = SasakTertiary,
    errorContainer = SasakErrorContainer,
    onErrorContainer = SasakOnErrorContainer,
    background = SasakSurface,
    surface = SasakSurface,
    surfaceVariant = SasakSurfaceVariant,
    surfaceContainer = SasakSurfaceContainer,
    surfaceContainerHigh = SasakSurfaceContainerHigh,
    surfaceContainerLow = SasakSurfaceContainerLow,
    surfaceContainerLowest = SasakSurfaceContainerLowest,
    onSurface = SasakOnSurface,
    onSurfaceVariant = SasakOnSurfaceVariant,
    outline = SasakOutline,
    outlineVariant = SasakOutlineVariant,
)

@Composable
fun PelviTiaTheme(content: @Composable () -> Unit) {
    // Typography() gives the stock Material type scale, so no text style here is customised.
    MaterialTheme(colorScheme = SasakColorScheme, typography = Typography(), content = content)
}
