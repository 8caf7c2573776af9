/*
 * Renders two glucose cards in Compose from domain GlucoseLog values: a readout of the latest
 * reading with a status badge, and a canvas trend line of recent readings over a shaded target
 * band. Both cards share the same rounded, outlined frame and theme colours. Neither holds state,
 * so a change to the passed log or list simply recomposes the card. The readout only forwards its
 * add callback to a button, and the chart draws readings in the order the list gives them.
 */
package com.pelvitia.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ShowChart
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.WaterDrop
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelvitia.app.domain.model.GlucoseLog
import com.pelvitia.app.domain.model.GlucoseStatus
import com.pelvitia.app.ui.theme.DigitalFontFamily
import com.pelvitia.app.ui.theme.SasakOnErrorContainer
import com.pelvitia.app.ui.theme.SasakOnSecondaryContainer
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakSecondary
import com.pelvitia.app.ui.theme.SasakSecondaryContainer
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLow
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest
import com.pelvitia.app.ui.theme.SasakErrorContainer

/**
 * Shows the latest reading. A null latestLog is a valid empty state rather than an error, and
 * onAddLogClick is handed straight to the plus button without being called here.
 */
@Composable
fun GlucoseMetricCard(
    latestLog: GlucoseLog?,
    onAddLogClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same 16 dp shape is given to both clip and border so the outline follows the clipped
    // corners. The caller's modifier is applied first, ahead of fillMaxWidth.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, SasakOutlineVariant.copy(alpha = 0.4f), RoundedCornerShape(16.dp)),
        colors = CardDefaults.cardColors(
            containerColor = SasakSurfaceContainerLow
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.WaterDrop,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = SasakPrimary
                    )
                    Text(
                        text = "Gula Darah Saat Ini",
                        color = SasakOnSurfaceVariant,
                        style = MaterialTheme.typography.labelLarge
                    )
                }
                // The 8 dp rounded background is drawn inside the 32 dp button bounds, which gives
                // a filled square button instead of the default transparent one.
                IconButton(
                    onClick = onAddLogClick,
                    modifier = Modifier
                        .size(32.dp)
                        .background(SasakPrimary, RoundedCornerShape(8.dp))
                ) {
                    Icon(
                        imageVector = Icons.Filled.Add,
                        contentDescription = "Add Glucose",
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            
            // Draw glucose value digital readout
            val valStr = latestLog?.glucoseValue?.toInt()?.toString() ?: "--"
            // With no log, the card shows -- and no badge. toInt truncates the value, so
            // 118.9 is shown as 118.
            val status = latestLog?.status ?: GlucoseStatus.NORMAL
            
            Row(
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The -- placeholder uses the same 58 sp digital style as a real number, so the
                // card keeps the same height with or without a log.
                Text(
                    text = valStr,
                    color = SasakOnSurface,
                    fontSize = 58.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = DigitalFontFamily,
                    letterSpacing = 2.sp
                )
                // The row aligns its children to the bottom, and the 8 dp bottom padding lifts the
                // unit label toward the baseline of the much larger digits.
                Text(
                    text = "mg/dL",
                    color = SasakOnSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
            }
            Spacer(modifier = Modifier.height(8.dp))

            // This when is used as a value with no else branch, so it must cover every
            // GlucoseStatus, and a new status will not compile until it gets colours and a label
            // here. NORMAL and CRITICAL take theme colours, while LOW and HIGH use literal
            // colours.
            val (statusBgColor, statusTextColor, statusLabel) = when (status) {
                GlucoseStatus.NORMAL -> Triple(SasakSecondaryContainer, SasakOnSecondaryContainer, "Normal (Terkontrol)")
                GlucoseStatus.LOW -> Triple(Color(0xFFE1F5FE), Color(0xFF0277BD), "Rendah (Hipoglikemia)")
                GlucoseStatus.HIGH -> Triple(Color(0xFFFFEBEE), Color(0xFFC62828), "Tinggi")
                GlucoseStatus.CRITICAL -> Triple(SasakErrorContainer, SasakOnErrorContainer, "Kritis! Hubungi Nakes")
            }

            // The badge is skipped for a null log, so the NORMAL fallback above only feeds the
            // when and is never shown. The 99 dp radius is larger than half the badge height,
            // which rounds the ends into a pill shape.
            if (latestLog != null) Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(99.dp))
                    .background(statusBgColor)
                    .padding(horizontal = 12.dp, vertical = 6.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = statusLabel,
                    color = statusTextColor,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelMedium
                )
            }
        }
    }
}

/**
 * Draws up to seven readings as a polyline on a fixed 0 to 250 scale. The list is not sorted here,
 * so the left-to-right order comes entirely from the caller's order.
 */
@Composable
fun GlucoseTrendChart(
    logs: List<GlucoseLog>,
    modifier: Modifier = Modifier
) {
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .border(1.dp, SasakOutlineVariant.copy(alpha = 0.4f), RoundedCornerShape(16.dp)),
        colors = CardDefaults.cardColors(
            containerColor = SasakSurfaceContainerLowest
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier.padding(bottom = 16.dp)
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ShowChart,
                    contentDescription = null,
                    tint = SasakPrimary
                )
                Text(
                    text = "Trend Gula Darah (7 Hari)",
                    color = SasakOnSurfaceVariant,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            
            // Canvas chart
            Box(modifier = Modifier.fillMaxWidth().height(140.dp), contentAlignment = Alignment.TopStart) {
                // Canvas sizes are in pixels, and every y value below is a fraction of h measured
                // up from the bottom edge.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val w = size.width
                    val h = size.height
                    
                    // Draw target range background band
                    // Range 80 to 130 maps to the scale. Values are mapped onto a 0 to 250 range.
                    val lowY = h - (80f / 250f * h)
                    // Screen y grows downward, so the higher value gives the smaller y. With h =
                    // 140 px, 80 maps to 95.2 and 130 maps to 67.2, so the band starts at highY
                    // and is 28 px tall.
                    val highY = h - (130f / 250f * h)
                    
                    // Draw safe region band
                    drawRect(
                        color = Color(0xFFCFE7BD).copy(alpha = 0.4f),
                        topLeft = Offset(0f, highY),
                        size = Size(w, lowY - highY)
                    )
                    
                    // Draw upper threshold line
                    val dashColor = Color(0xFF4F6443).copy(alpha = 0.5f)
                    // Only the upper bound of the band gets a line, and it is drawn solid with no
                    // path effect. The lower bound is marked by the band edge alone.
                    drawLine(
                        color = dashColor,
                        start = Offset(0f, highY),
                        end = Offset(w, highY),
                        strokeWidth = 1.dp.toPx()
                    )

                    // Draw polyline curve
                    val actualLogs = if (logs.isNotEmpty()) {
                        // Only the seven newest entries are kept. The list comes newest first, so it
                        // is reversed: the oldest sits at the left edge under "7 Hari Lalu" and the
                        // newest under "Hari Ini".
                        logs.take(7).reversed().map { it.glucoseValue }
                    } else {
                        // With no logs at all, nothing is drawn but the band.
                        emptyList()
                    }

                    // stepX divides by size - 1, kept at least 1, so a single log is one dot at x = 0.
                    if (actualLogs.isNotEmpty()) {
                        // Seven values give stepX = w / 6, placing points at 0, w/6 and so on up
                        // to w, so the first and last points sit on the card edges. Two values
                        // give stepX = w.
                        val stepX = w / maxOf(actualLogs.size - 1, 1)
                        val path = Path()
                        
                        // Only the y position is clamped to 50..250. A reading of 300 is drawn at
                        // the top edge (y = 0) and a reading of 30 at y = 0.8 h, while the dot
                        // colour below still uses the raw value.
                        actualLogs.forEachIndexed { idx, v ->
                            val scaledV = v.coerceIn(50f, 250f)
                            val mappedX = idx * stepX
                            val mappedY = h - (scaledV / 250f * h)
                            
                            // The first point starts the path with moveTo so no segment is drawn
                            // in from the origin. Each later point extends the path with lineTo.
                            if (idx == 0) {
                                path.moveTo(mappedX, mappedY)
                            } else {
                                path.lineTo(mappedX, mappedY)
                            }
                            
                            // Draw coordinate indicator dot
                            val pointColor = when {
                                // Both ends of the range are inclusive, so exactly 80 or 130
                                // counts as in range. Anything above 130, including values over
                                // 250 that were clamped for position, takes the else colour.
                                v in 80f..130f -> Color(0xFF2E7D32)
                                v < 80f -> Color(0xFF0288D1)
                                else -> Color(0xFFED6C02)
                            }
                            // The dots are drawn inside the loop, before the path stroke, so the 3
                            // dp line is painted over them. Moving drawPath ahead of the loop
                            // would put the dots on top instead.
                            drawCircle(
                                color = pointColor,
                                radius = 4.dp.toPx(),
                                center = Offset(mappedX, mappedY)
                            )
                        }
                        
                        // Draw main line stroke
                        drawPath(
                            path = path,
                            color = Color(0xFF944607),
                            style = Stroke(
                                width = 3.dp.toPx()
                            )
                        )
                    }
                }
            }
            
            Spacer(modifier = Modifier.height(10.dp))
            // SpaceBetween with three children puts the two time labels at the edges and the
            // legend in the middle. The legend text repeats the 80 and 130 bounds used in the
            // Canvas, so changing one means changing the other too.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = "7 Hari Lalu",
                    color = SasakOnSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(4.dp)
                ) {
                    // The legend dot uses the band's base colour at full opacity, while the band
                    // itself is drawn at 40 percent alpha.
                    Box(
                        modifier = Modifier
                            .size(8.dp)
                            .background(Color(0xFFCFE7BD), CircleShape)
                    )
                    Text(
                        text = "Zona Aman (80-130)",
                        color = SasakSecondary,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                // This label sits at the right edge, where the last element of actualLogs is
                // drawn.
                Text(
                    text = "Hari Ini",
                    color = SasakOnSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
