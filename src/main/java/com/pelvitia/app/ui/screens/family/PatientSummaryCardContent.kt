/*
 * Turns a patient summary, which may be null, into a status chip and a row of three metrics for
 * the care partner screen. Each field is read once into a local. Every missing value falls back to
 * "-" or to the not-checked foot label, so the card still renders before data arrives. The private
 * CarePartnerDashboardMetric draws each title and value pair.
 */
package com.pelvitia.app.ui.screens.family

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSecondaryContainer

/**
 * Isi kartu: status glukosa dan metrik harian pasien.
 */
@Composable
internal fun PatientSummaryCardContent(summary: FamilyPatientSummaryDto?) {
    // For a fractional reading such as 145.8, the metric below shows 145 mg/dL, because toInt
    // drops the fraction instead of rounding.
    val latestGlucose = summary?.latestGlucose
    // Comparing with true makes a null summary or a null flag count as not yet checked.
    val footChecked = summary?.footCheckCompletedToday == true
    // A missing summary or missing percentage displays as -.
    val adherence = summary?.medicationAdherencePercent
    Column(modifier = Modifier.padding(16.dp)) {
        // The chip turns to the error container only for the exact strings Rendah, Hypoglycemia,
        // Tinggi or Hyperglycemia. Matching is case-sensitive, so a null status, any other label
        // or a different casing gets SasakSecondaryContainer.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Status Kesehatan Realtime",
                color = SasakOnSurfaceVariant,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelLarge,
            )
            // A 99.dp corner radius is larger than half the chip's height, so the chip is drawn as
            // a full pill.
            Surface(
                shape = RoundedCornerShape(99.dp),
                color = when (summary?.latestGlucoseStatus) {
                    "Rendah", "Hypoglycemia", "Tinggi", "Hyperglycemia" -> MaterialTheme.colorScheme.errorContainer
                    else -> SasakSecondaryContainer
                },
            ) {
                // The status string is shown as received, so the chip may read in either language.
                Text(
                    text = summary?.latestGlucoseStatus ?: "-",
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                    color = SasakOnSurface,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        Spacer(Modifier.height(14.dp))
        // SpaceBetween puts the first metric on the left edge, the last on the right, and the
        // middle one between them.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            CarePartnerDashboardMetric(
                "Gula Darah Terakhir",
                latestGlucose?.let { "${it.toInt()} mg/dL" } ?: "-",
            )
            // An adherence of 80 shows as "80% Selesai", and the value is not clamped. A missing
            // value shows "-" here, whereas the PDF export prints 0% in that case.
            CarePartnerDashboardMetric("Obat Hari Ini", adherence?.let { "$it% Selesai" } ?: "-", SasakSecondary)
            // A completed check shows in SasakSecondary. An unchecked or unknown state shows in
            // the muted variant.
            CarePartnerDashboardMetric(
                title = "Periksa Kaki",
                value = if (footChecked) "Sudah (Aman)" else "Belum Dicek",
                valueColor = if (footChecked) SasakSecondary else SasakOnSurfaceVariant,
            )
        }
    }
}

/**
 * One labelled metric column. The value uses SasakOnSurface unless a colour is passed.
 */
@Composable
private fun CarePartnerDashboardMetric(title: String, value: String, valueColor: Color = SasakOnSurface) {
    // Title and value are stacked and left-aligned, with the value in bold titleLarge.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Text(title, color = SasakOnSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        Text(value, color = valueColor, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
    }
}
