/*
 * Draws a tappable card, used as an item of a lazy list, that offers a PDF export of the patient
 * summary. ExportItem wraps the fixed content from ExportCardContent in a full-width outlined card
 * and turns a tap into a call to onExportPdf with the summary's patientId. The content takes no
 * data, so the card looks the same whether or not a summary has loaded.
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * The LazyItemScope receiver is not used in the body; it only limits callers to a lazy list item
 * builder.
 */
@Composable
internal fun LazyItemScope.ExportItem(
    onExportPdf: (Long) -> Unit,
    summary: FamilyPatientSummaryDto?,
) {
    // The border is the disabled outlined-card border with its brush replaced by the outline color
    // at 30 percent alpha, so only the default stroke width is kept.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            // Without a loaded summary there is no patient to export, and a tap does nothing.
            .clickable { summary?.let { onExportPdf(it.patientId) } },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest),
        border = CardDefaults.outlinedCardBorder(enabled = false).copy(
            brush = SolidColor(SasakOutlineVariant.copy(alpha = 0.3f))
        ),
    ) { ExportCardContent() }
}

@Composable
private fun ExportCardContent() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both icons pass a null content description, so accessibility services announce only the
        // two texts.
        Icon(Icons.Default.PictureAsPdf, contentDescription = null, tint = SasakPrimary, modifier = Modifier.size(32.dp))
        // A weight of 1 gives the text column all the width left between the two icons, which
        // pushes the share icon to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text("Ekspor Laporan PDF", color = SasakOnSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
            Text(
                "Bagikan ringkasan kesehatan pasien kepada dokter atau nakes.",
                color = SasakOnSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Icon(Icons.Default.Share, contentDescription = null, tint = SasakOnSurfaceVariant)
    }
}
