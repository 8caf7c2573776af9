/*
 * Shows a header row with the month and year from the calendar state, with chevron buttons on each
 * side that ask the view model to load the previous or next month, carrying the year over at the
 * ends.
 */
package com.pelvitia.app.ui.screens.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.theme.SasakOnSurface

/**
 * Each click lambda reads state.value when tapped rather than when composed, so repeated taps step
 * from whatever month the state last reported.
 */
@Composable
internal fun ColumnScope.MonthNavigationRow(state: State<CalendarUiState>, model: MonitoringCalendarViewModel) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Wrapping happens only at exactly 1 and 12, so month is expected to stay within 1..12.
        // For example, month 1 of year Y loads month 12 of year Y-1, and month 5 loads month 4 of
        // the same year.
        IconButton(
            onClick = {
                val prevMonth = if (state.value.month == 1) 12 else state.value.month - 1
                val prevYear = if (state.value.month == 1) state.value.year - 1 else state.value.year
                model.loadMonthData(prevMonth, prevYear)
            }
        ) { Icon(Icons.Default.ChevronLeft, "Previous Month", tint = MaterialTheme.colorScheme.onSurface) }
        
        Text(
            text = "${getMonthNameIndo(state.value.month)} ${state.value.year}",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            color = SasakOnSurface
        )
        
        // Mirrors the previous button. Month 12 of year Y loads month 1 of year Y+1, and month 5
        // loads month 6 of the same year.
        IconButton(
            onClick = {
                val nextMonth = if (state.value.month == 12) 1 else state.value.month + 1
                val nextYear = if (state.value.month == 12) state.value.year + 1 else state.value.year
                model.loadMonthData(nextMonth, nextYear)
            }
        ) { Icon(Icons.Default.ChevronRight, "Next Month", tint = MaterialTheme.colorScheme.onSurface) }
    }
}
