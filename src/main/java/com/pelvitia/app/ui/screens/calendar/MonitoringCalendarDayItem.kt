/*
 * Draws one day cell of the monitoring calendar grid from the shared calendar UI state, building
 * the cell's date key from the state's year and month plus the grid index. It looks up that key in
 * the state's day summaries, falls back to a generated summary when none is found, and passes the
 * tapped summary to the view model. Selection comes from comparing the key with the date of the
 * state's selected day detail, so the highlight follows whatever the view model stores there.
 */
package com.pelvitia.app.ui.screens.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.data.remote.dto.CalendarDaySummaryDto
import com.pelvitia.app.ui.theme.SasakOutlineVariant
import com.pelvitia.app.ui.theme.SasakPrimary
import com.pelvitia.app.ui.theme.SasakPrimaryContainer
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest

/**
 * Renders a single day cell in the monitoring calendar month grid.
 * Shows the day number and a colored status dot:
 *   - normal  = green
 *   - warning = orange
 *   - critical = red
 *   - anything else = grey (faded)
 * Selected dates are highlighted with a primary-colored background.
 */
@Composable
internal fun LazyGridItemScope.MonitoringCalendarDayItem(
    index: Int,
    uiState: State<CalendarUiState>,
    viewModel: MonitoringCalendarViewModel,
) {
        // The grid index is zero-based, so index 0 is day 1. The caller decides how many cells
        // exist, and nothing here keeps dayNum within the month.
        val dayNum = index + 1
        // The year is padded to four digits and the month and day to two, giving a yyyy-MM-dd
        // shaped key. This exact shape must match both the daySummaries keys and the selected
        // detail's date, or the lookup and the highlight miss.
        val dateStr = String.format("%04d-%02d-%02d", uiState.value.year, uiState.value.month, dayNum)

        // Placeholder summary for days without data from the backend
        val summary = uiState.value.daySummaries[dateStr]
            ?: run {
                // Days after 23 get no_data, multiples of 7 up to 23 get warning, and the rest get
                // normal. For example, day 14 is warning and day 24 is no_data.
                val mockStatus = when {
                    dayNum > 23 -> "no_data"
                    dayNum % 7 == 0 -> "warning"
                    else -> "normal"
                }
                // The third argument is 112 plus (dayNum*3) mod 25, so day 10 gives 117f and day
                // 14 gives 129f. Days past 23 get null, 0, 0 and false instead.
                CalendarDaySummaryDto(
                    dateStr,
                    mockStatus,
                    if (dayNum <= 23) 112f + ((dayNum * 3) % 25) else null,
                    if (dayNum <= 23) 2 else 0,
                    if (dayNum <= 23) 100 else 0,
                    dayNum <= 23,
                )
            }

        // A null selected detail means no cell is selected.
        val isSelected = uiState.value.selectedDayDetail?.date == dateStr

        val statusColor = when (summary.status) {
            "normal" -> Color(0xFF2E7D32)
            "warning" -> Color(0xFFED6C02)
            "critical" -> Color(0xFFD32F2F)
            else -> SasakOutlineVariant.copy(alpha = 0.5f)
        }

        // The click hands the summary to selectDate even when it was generated, so days without
        // backend data can be selected too.
        Box(
            modifier = Modifier
                .aspectRatio(1f)
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (isSelected) SasakPrimaryContainer else SasakSurfaceContainerLowest
                )
                .border(
                    width = if (isSelected) 2.dp else 1.dp,
                    color = if (isSelected) SasakPrimary else SasakOutlineVariant.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(10.dp),
                )
                .clickable { viewModel.selectDate(summary) }
                .padding(4.dp),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = dayNum.toString(),
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                    color = if (isSelected) Color.White else SasakOnSurface,
                )
            // When the cell is selected, the dot turns white like the day number, so the selected
            // cell does not show its status color.
            Box(
                modifier = Modifier
                    .size(6.dp)
                    .clip(CircleShape)
                    .background(
                        if (isSelected) Color.White else statusColor
                    ),
            )
            }
        }
}
