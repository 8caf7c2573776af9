package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLow

/**
 * The LazyItemScope receiver means this card can only be placed inside a lazy list item.
 */
@Composable
fun LazyItemScope.PatientSummaryCardItem(summary: FamilyPatientSummaryDto) {
    // Only the border brush is replaced, with the outline variant at 30% alpha; width and shape
    // come from the default outlined-card border.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = SasakSurfaceContainerLow
        ),
        border = CardDefaults.outlinedCardBorder(enabled = false).copy(
            brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f))
        )
    ) {
        PatientSummaryCardContent(summary)
    }
}
