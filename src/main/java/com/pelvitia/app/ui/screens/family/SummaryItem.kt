package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.fillMaxWidth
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
 * Extension on LazyItemScope, so it can only be called from inside a lazy list item. Like the
 * export card, it accepts a null summary; the content then shows its defaults.
 */
@Composable
internal fun LazyItemScope.SummaryItem(summary: FamilyPatientSummaryDto?) {
    // The outlined default sets the border width. The brush then replaces its colour with the
    // outline variant at 30% alpha, so the enabled flag has no visible colour effect.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLow),
        border = CardDefaults.outlinedCardBorder(enabled = false).copy(
            brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f))
        ),
    ) {
        PatientSummaryCardContent(summary)
    }
}
