/*
 * Defines the bottom-bar tabs and two small composables that draw a tab's icon and label. The
 * declaration order is the order entries returns, which is the order the navigation graph uses for
 * its tab routes. Each route here matches a composable registered in SasakNavGraph.
 */
package com.pelvitia.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.FamilyRestroom
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The five tabs of SasakBottomNavBar, each with its navigation route. */
enum class SasakNavDestination(val route: String, val label: String, val icon: ImageVector) {
    /**
     * SasakNavGraph's openTab pops up to this route, so dashboard stays at the bottom of the back
     * stack under every tab.
     */
    DASHBOARD("dashboard", "Beranda", Icons.Filled.Home),
    MODULES("modules", "Modul", Icons.Filled.MenuBook),
    CHAT("chat", "Chat", Icons.Filled.Chat),
    CALENDAR("calendar", "Kalender", Icons.Filled.CalendarMonth),
    CARE_PARTNER("care_partner", "Keluarga", Icons.Filled.FamilyRestroom)
}

@Composable
fun SasakNavIcon(dest: SasakNavDestination) {
    // The label also serves as the accessibility description.
    Icon(dest.icon, contentDescription = dest.label)
}

@Composable
fun SasakNavLabel(dest: SasakNavDestination, selected: Boolean) {
    // Only the weight changes with selection; size stays 11sp in both states.
    Text(dest.label, fontSize = 11.sp, fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal)
}
