/*
 * Draws the header card of the care partner list. It has 20.dp corners on the lowest surface
 * container, a SasakPrimary outline at 35% alpha and 2.dp of resting elevation, with
 * CarePartnerCardContent as its body.
 */
package com.pelvitia.app.ui.screens.family

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.unit.dp
import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * The LazyItemScope receiver limits calls to a lazy list item. The clipboard manager and context
 * come from the caller instead of being looked up here, and activeCode must be a non-null String.
 */
@Composable
fun LazyItemScope.PatientHeaderItem(
    summary: FamilyPatientSummaryDto?,
    viewModel: CarePartnerViewModel,
    activeCode: String,
    clipboardManager: ClipboardManager,
    context: Context
) {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
            border = CardDefaults.outlinedCardBorder()
                .copy(brush = SolidColor(SasakPrimary.copy(alpha = 0.35f))),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            // Every value is passed through unchanged; this item adds only the card frame around
            // the content.
            CarePartnerCardContent(summary, viewModel, activeCode, clipboardManager, context)
        }
}
