/*
 * Draws the body of one unit row in a module list from a ModuleListItemDto: a round step marker, a
 * text column with the unit label, tag, title and description, and a trailing chevron. Three
 * visual states come from two flags, and the same order (completed first, then in progress, then
 * the default) is applied to the marker colour, the marker content and the label colour. A unit
 * with isCompleted true is therefore shown as completed even when isInProgress is also true.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.ModuleListItemDto
import com.pelvitia.app.ui.theme.SasakOnSecondaryContainer
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakPrimaryContainer
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSecondaryContainer
import com.pelvitia.app.ui.theme.SasakSurfaceVariant

/**
 * Declared as an extension on ColumnScope, so it can only be called from inside a Column or
 * another ColumnScope. The caller passes isInProgress because the code reads no such flag from the
 * DTO.
 */
@Composable
internal fun ColumnScope.UnitCardContent(dto: ModuleListItemDto, isInProgress: Boolean) {
    // The 14.dp spacing separates the fixed 44.dp marker, the text column and the chevron.
    Row(
        modifier              = Modifier.fillMaxWidth().padding(16.dp),
        verticalAlignment     = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // Step circle
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(
                    when {
                        // Completion is checked before progress, so a unit that has both flags set
                        // gets the secondary container colour.
                        dto.isCompleted -> SasakSecondaryContainer
                        isInProgress    -> SasakPrimaryContainer
                        else            -> SasakSurfaceVariant
                    }
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The marker content uses the same precedence as its background. For example, unit 3
            // with neither flag set shows the text "3" on the surface-variant circle.
            when {
                dto.isCompleted -> Icon(
                    Icons.Default.CheckCircle,
                    contentDescription = "Selesai",
                    tint               = SasakOnSecondaryContainer,
                )
                // The white play icon appears only when the unit is in progress and not completed,
                // so it always sits on the primary container background.
                isInProgress -> Icon(
                    Icons.Default.PlayArrow,
                    contentDescription = "Sedang Belajar",
                    tint               = Color.White,
                )
                else -> Text(
                    dto.unitNumber.toString(),
                    style      = MaterialTheme.typography.labelLarge,
                    color      = SasakOnSurfaceVariant,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        // Text column
        Column(modifier = Modifier.weight(1f)) {
            Row(
                verticalAlignment     = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The label colour follows the marker state: secondary when completed, primary
                // when in progress, otherwise the muted on-surface-variant colour.
                Text(
                    "Unit ${dto.unitNumber}",
                    style      = MaterialTheme.typography.labelSmall,
                    fontWeight = FontWeight.Bold,
                    color      = when {
                        dto.isCompleted -> SasakSecondary
                        isInProgress    -> SasakPrimary
                        else            -> SasakOnSurfaceVariant
                    },
                )
                // The bullet is prefixed directly in the string, so it is shown even when
                // culturalPillarTag is empty.
                Text(
                    "• ${dto.culturalPillarTag}",
                    style = MaterialTheme.typography.labelSmall,
                    color = SasakOnSurfaceVariant,
                )
            }
            // The title has no maxLines, so a long title can wrap and make the row taller.
            Text(
                dto.title,
                style      = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
                color      = SasakOnSurface,
            )
            // The description is limited to one line, which keeps its height fixed.
            Text(
                dto.description,
                style    = MaterialTheme.typography.bodySmall,
                color    = SasakOnSurfaceVariant,
                maxLines = 1,
            )
        }

        // The null contentDescription leaves the chevron unannounced by accessibility services.
        // Its tint marks only completion and ignores isInProgress.
        Icon(
            Icons.Default.ChevronRight,
            contentDescription = null,
            tint               = if (dto.isCompleted) SasakSecondary else SasakOnSurfaceVariant,
        )
    }
}
