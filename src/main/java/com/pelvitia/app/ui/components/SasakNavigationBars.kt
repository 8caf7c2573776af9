/*
 * Draws the app's dark top bar and its five-item bottom navigation bar as Compose composables. The
 * top bar stacks three layers in one Box: a cropped pattern image on the right, a gradient that
 * fades the header colour out over that image, and a content row on top. The log-out button only
 * appears when an ancestor provides LocalOnLogout. The bottom bar marks an item selected by
 * comparing currentRoute with each destination's route, and it reports taps by passing that route
 * to onNavigate.
 */
package com.pelvitia.app.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.R
import com.pelvitia.app.ui.theme.SasakGold
import com.pelvitia.app.ui.theme.SasakOutline
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondaryFixed
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/** Log-out action of the top bar, provided by the navigation graph; no button when null. */
val LocalOnLogout = staticCompositionLocalOf<(() -> Unit)?> { null }

/**
 * showBackButton switches the whole bar between two modes. In back mode the logo is replaced by a
 * back button, and the Lombok badge, greeting and log-out button are all hidden. Because the
 * default userName is empty, no greeting appears unless the caller passes a name and sets
 * showGreeting.
 */
@Composable
fun SasakTopAppBar(
    title: String = "Sasak Care",
    userName: String = "",
    onNotificationClick: () -> Unit = {},
    showBackButton: Boolean = false,
    onBackClick: () -> Unit = {},
    showGreeting: Boolean = false
) {
    // The plain background and the gradient stops share this colour, so the gradient blends into
    // the bar with no visible edge.
    val headerDark = Color(0xFF141618)

    // Box draws its children in declaration order, so the image sits at the bottom, the gradient
    // covers it, and the content row is drawn on top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(68.dp)
            .background(headerDark)
            .border(1.dp, Color(0xFF282B2F), RoundedCornerShape(0.dp)),
        contentAlignment = Alignment.CenterStart
    ) {
        // This box takes the rightmost 38% of the bar. On a 400dp-wide screen, for example, the
        // pattern covers the last 152dp, starting at 62% of the width.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(0.38f)
                .align(Alignment.CenterEnd)
        ) {
            // The image is decorative, so it has no content description. Crop fills the box while
            // keeping the aspect ratio, and end alignment keeps the image's right edge in view.
            Image(
                painter = painterResource(R.drawable.songket),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize(),
                alignment = Alignment.CenterEnd,
                contentScale = ContentScale.Crop
            )
        }

        // The bar stays fully opaque up to 55% of the width, then drops to alpha 0.85 at 70%, 0.45
        // at 82% and 0.10 at 94%, and is transparent at 100%. Since the image starts at 62%, its
        // left part is mostly hidden and the pattern shows more clearly toward the right edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        0.0f to headerDark,
                        0.55f to headerDark,
                        0.70f to headerDark.copy(alpha = 0.85f),
                        0.82f to headerDark.copy(alpha = 0.45f),
                        0.94f to headerDark.copy(alpha = 0.10f),
                        1.0f to Color.Transparent
                    )
                )
        )

        // SpaceBetween, together with the weighted left group, pushes the log-out and bell buttons
        // to the far end.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives this group only the width left after the trailing buttons are
            // measured, so a long title is squeezed instead of pushing those buttons off screen.
            Row(
                modifier = Modifier
                    .weight(1f),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                if (showBackButton) {
                    // The back control is a text arrow glyph inside a translucent circle rather
                    // than a vector icon.
                    IconButton(
                        onClick = onBackClick,
                        modifier = Modifier
                            .size(36.dp)
                            .clip(CircleShape)
                            .background(Color.White.copy(alpha = 0.15f)),
                        content = {
                            Text(
                                text = "←",
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    )
                } else {
                    Image(
                        painter = painterResource(R.drawable.app_logo),
                        contentDescription = "Logo Sasak Care",
                        modifier = Modifier
                            .size(38.dp)
                            .clip(CircleShape)
                            .background(Color.Black.copy(alpha = 0.5f))
                            .border(1.dp, Color.White.copy(alpha = 0.2f), CircleShape)
                            .padding(2.dp)
                    )
                }

                // The title column also takes the remaining width beside the logo or back button.
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The title is limited to one line, so it never makes the 68dp bar taller.
                        Text(
                            title,
                            color = Color.White,
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                        // The badge sits inline after the title and only appears outside back
                        // mode.
                        if (!showBackButton) {
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(99.dp))
                                    .background(SasakGold.copy(alpha = 0.25f))
                                    .border(
                                        1.dp,
                                        SasakGold.copy(alpha = 0.6f),
                                        RoundedCornerShape(99.dp)
                                    )
                                    .padding(horizontal = 6.dp, vertical = 1.dp),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Text(
                                    "Lombok",
                                    color = SasakGold,
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                    // The greeting needs all three conditions, so a blank or whitespace-only name
                    // shows nothing.
                    if (!showBackButton && showGreeting && userName.isNotBlank()) {
                        Text(
                            "Halo, $userName",
                            color = Color.White.copy(alpha = 0.8f),
                            style = MaterialTheme.typography.labelSmall,
                            maxLines = 1
                        )
                    }
                }
            }

            // This reads the nearest provided value. Because it is a static composition local,
            // changing the provided lambda recomposes everything under its provider.
            val onLogout = LocalOnLogout.current
            // In back mode log-out stays hidden even when a handler is provided.
            if (!showBackButton && onLogout != null) {
                TextButton(onClick = onLogout) {
                    Text("Keluar", color = Color.White, fontSize = 12.sp)
                }
            }

            // The notification button appears in both modes.
            IconButton(
                onClick = onNotificationClick,
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.12f)),
                content = { Text("🔔", fontSize = 16.sp) }
            )
        }
    }
}

/**
 * The bar has no selection state of its own, so the caller must update currentRoute after
 * onNavigate for the highlight to move.
 */
@Composable
fun SasakBottomNavBar(
    currentRoute: String,
    onNavigate: (String) -> Unit
) {
    NavigationBar(
        containerColor = SasakSurfaceContainerLowest,
        tonalElevation = 4.dp
    ) {
        // The order of this list sets the left-to-right order of the items.
        val items =
            listOf(
                SasakNavDestination.DASHBOARD,
                SasakNavDestination.MODULES,
                SasakNavDestination.CHAT,
                SasakNavDestination.CALENDAR,
                SasakNavDestination.CARE_PARTNER
            )

        items.forEach { dest ->
            val selected = currentRoute == dest.route
            NavigationBarItem(
                selected = selected,
                onClick = { onNavigate(dest.route) },
                icon = { SasakNavIcon(dest) },
                label = { SasakNavLabel(dest, selected) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = SasakPrimary,
                    selectedTextColor = SasakPrimary,
                    indicatorColor = SasakSecondaryFixed,
                    unselectedIconColor = SasakOutline,
                    unselectedTextColor = SasakOutline
                )
            )
        }
    }
}
