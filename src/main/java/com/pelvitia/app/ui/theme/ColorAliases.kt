package com.pelvitia.app.ui.theme

// The same colours under the lower-case names that other files import (a file of
// their own: on the JVM a getter name does not tell the two spellings apart).
val sasakPrimary = SasakPrimary
val sasakPrimaryContainer = SasakPrimaryContainer
val sasakSecondary = SasakSecondary
val sasakSecondaryContainer = SasakSecondaryContainer
val sasakOnSecondaryContainer = SasakOnSecondaryContainer
val sasakSecondaryFixed = SasakSecondaryFixed
val sasakSurface = SasakSurface
val sasakSurfaceVariant = SasakSurfaceVariant
val sasakSurfaceContainerHigh = SasakSurfaceContainerHigh
val sasakSurfaceContainerLow = SasakSurfaceContainerLow
val sasakSurfaceContainerLowest = SasakSurfaceContainerLowest
val sasakOnSurface = SasakOnSurface
val sasakOnSurfaceVariant = SasakOnSurfaceVariant
val sasakOutline = SasakOutline
val sasakOutlineVariant = SasakOutlineVariant
val sasakGold = SasakGold
val sasakDarkGreen = SasakDarkGreen
val sasakLightGreen = SasakLightGreen
val sasakGray = SasakGray
val sasakAccent = SasakAccent
