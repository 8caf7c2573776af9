/*
 * Fixed ARGB colours of the app's one light palette; Theme.kt maps most of them onto Material 3
 * colour roles.
 */
package com.pelvitia.app.ui.theme

import androidx.compose.ui.graphics.Color

// Sasak palette: forest green (primary), songket gold (secondary), terracotta (tertiary).
val SasakPrimary = Color(0xFF2E6B34)
// Dark enough for the white icons and text drawn on it.
val SasakPrimaryContainer = Color(0xFF3F7D44)
val SasakSecondary = Color(0xFF7A5B14)
val SasakSecondaryContainer = Color(0xFFFFDE9E)
val SasakOnSecondaryContainer = Color(0xFF261A00)
/**
 * Not placed in the colour scheme, so it is reached only by referencing this constant by name.
 */
val SasakSecondaryFixed = Color(0xFFFFE7B8)
val SasakTertiary = Color(0xFF9A4A2A)
val SasakErrorContainer = Color(0xFFFFDAD6)
val SasakOnErrorContainer = Color(0xFF410002)
val SasakSurface = Color(0xFFF7FAF2)
val SasakSurfaceVariant = Color(0xFFDDE5D8)
val SasakSurfaceContainer = Color(0xFFECEFE7)
val SasakSurfaceContainerHigh = Color(0xFFE6E9E1)
val SasakSurfaceContainerLow = Color(0xFFF1F4EC)
val SasakSurfaceContainerLowest = Color(0xFFFFFFFF)
val SasakOnSurface = Color(0xFF191D18)
val SasakOnSurfaceVariant = Color(0xFF414940)
val SasakOutline = Color(0xFF71796F)
val SasakOutlineVariant = Color(0xFFC1C9BD)
/**
 * This and the four constants after it are also outside the colour scheme; code that wants them
 * must import them directly.
 */
val SasakGold = Color(0xFFD9A63A)
val SasakDarkGreen = Color(0xFF1B4D20)
val SasakLightGreen = Color(0xFFE3F3E1)
val SasakGray = Color(0xFF75796F)
val SasakAccent = Color(0xFFE08A2E)
