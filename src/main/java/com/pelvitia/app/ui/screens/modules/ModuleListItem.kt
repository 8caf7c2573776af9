/*
 * Draws one hub row as a white tappable card and hands its contents to UnitCardContent, rebuilding
 * a list DTO from the separate fields.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pelvitia.app.data.remote.dto.ModuleListItemDto

/** One unit row of the hub; a locked unit is dimmed, and the caller decides whether a tap opens it. */
@Composable
fun ModuleListItem(
    unitNumber: Int,
    title: String,
    description: String,
    category: String,
    isCompleted: Boolean,
    isLocked: Boolean,
    onClick: () -> Unit
) {
    // onClick is attached whatever isLocked is; locking only lowers the card to half opacity.
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().alpha(if (isLocked) 0.5f else 1f),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // unitNumber also serves as the DTO id. A unit counts as in progress only when it is
        // neither completed nor locked.
        UnitCardContent(
            dto = ModuleListItemDto(unitNumber.toLong(), unitNumber, title, description, category, isCompleted),
            isInProgress = !isCompleted && !isLocked
        )
    }
}
