/*
 * Shows one calendar day's monitoring summary as a card body: a header row with the date and a
 * coloured status badge, then a row of three metric items for glucose, medicine adherence and foot
 * care. The status string is matched three separate times, for badge background, label and text
 * colour, and any unknown value falls back to neutral theme colours with a no-data label. The
 * metric values come from the summary object and the two private extension properties.
 */
package com.pelvitia.app.ui.screens.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.pelvitia.app.data.remote.dto.CalendarDaySummaryDto
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSurfaceContainer

// The summary counts missed doses of the three default daily medicines and the foot care done in percent.
private val CalendarDaySummaryDto.medsAdherencePercent get() = (3 - missedMeds).coerceAtLeast(0) * 100 / 3
/**
 * Foot care counts as done only at 100 or more; 99 still shows as not done.
 */
private val CalendarDaySummaryDto.footChecked get() = footCareCompletion >= 100

class MonitoringDetailContent(private val detail: CalendarDaySummaryDto) {
    /**
     * Content is a member extension on ColumnScope, so a caller needs both a ColumnScope receiver
     * and this instance in scope, for example through with(instance).
     */
    @Composable
    fun ColumnScope.Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            // SpaceBetween pins the date title to the left edge and the status badge to the right.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "Rincian Tanggal: ${detail.date}",
                    style = MaterialTheme.typography.titleMedium,
                    color = SasakPrimary,
                    fontWeight = FontWeight.Bold
                )
                
                // Status badge background: the status colour at low opacity
                val bgColor = when (detail.status) {
                    "normal" -> Color(0xFF2E7D32).copy(alpha = 0.15f)
                    "warning" -> Color(0xFFED6C02).copy(alpha = 0.15f)
                    "critical" -> Color(0xFFD32F2F).copy(alpha = 0.15f)
                    else -> SasakSurfaceContainer
                }

                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(bgColor)
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    // The status keys here, in bgColor above and in statusColor below must stay in
                    // step; a new status added to only one of them gets the fallback in the
                    // others.
                    val statusLabel = when (detail.status) {
                        "normal" -> "Kondisi Baik ✓"
                        "warning" -> "Perhatian"
                        "critical" -> "Waspada Kritis"
                        else -> "Tidak Ada Data"
                    }
                    val statusColor = when (detail.status) {
                        "normal" -> Color(0xFF2E7D32)
                        "warning" -> Color(0xFFED6C02)
                        "critical" -> Color(0xFFD32F2F)
                        else -> SasakOnSurfaceVariant
                    }
                    Text(
                        text = statusLabel,
                        color = statusColor,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            
            Spacer(Modifier.height(12.dp))

            // Top alignment keeps the three items level at their tops even when their heights
            // differ.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                // A missing average shows "--" and is marked unfilled; otherwise toInt drops any
                // fraction, so 142.8 shows as "142 mg/dL".
                DetailItem(
                    label = "Rerata Gula Darah",
                    value = detail.avgGlucose?.let { "${it.toInt()} mg/dL" } ?: "--",
                    isFilled = detail.avgGlucose != null
                )
                // Integer division gives 100, 66, 33 and 0 for 0, 1, 2 and 3 missed doses, so only
                // three or more misses mark this item unfilled.
                DetailItem(
                    label = "Kepatuhan Obat",
                    value = "${detail.medsAdherencePercent}%",
                    isFilled = detail.medsAdherencePercent > 0
                )
                DetailItem(
                    label = "Periksa Kaki",
                    value = if (detail.footChecked) "Sudah ✓" else "Belum ✕",
                    isFilled = detail.footChecked
                )
            }
        }
    }
}
