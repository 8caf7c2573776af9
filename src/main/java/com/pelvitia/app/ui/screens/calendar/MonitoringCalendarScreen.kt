/*
 * Shows one month of monitoring summaries as a seven-column grid: a full-width month row, one cell
 * per day, and a full-width detail card once a day has been selected. Month, year and the selected
 * day come from MonitoringCalendarViewModel's state. The screen itself only works out how many day
 * cells to draw and asks for a reload when it opens. The month row and the day cells receive the
 * view model and the State holder directly.
 */
package com.pelvitia.app.ui.screens.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelvitia.app.ui.components.SasakTopAppBar
import com.pelvitia.app.ui.theme.SasakOnSurface
import com.pelvitia.app.ui.theme.SasakOnSurfaceVariant
import com.pelvitia.app.ui.theme.SasakSurface
import com.pelvitia.app.ui.theme.SasakSurfaceContainerLowest
import java.util.Calendar

@Composable
fun MonitoringCalendarScreen(viewModel: MonitoringCalendarViewModel) {
    // The pieces read the State holder itself, so it is kept without `by`.
    val state = viewModel.uiState.collectAsState()

    // Reload the shown month whenever the tab opens, so readings recorded since then show.
    LaunchedEffect(Unit) {
        // state.value is read once at launch, so this reloads whichever month the view model holds
        // at that point, not necessarily the current month.
        viewModel.loadMonthData(state.value.month, state.value.year)
    }

    // Calendar months are 0-based, hence month - 1. Setting day 1 keeps the result independent of
    // today's date. For example, month 2 gives 29 days in 2024 and 28 in 2023.
    val daysInMonth = Calendar.getInstance()
        .apply { set(state.value.year, state.value.month - 1, 1) }
        .getActualMaximum(Calendar.DAY_OF_MONTH)

    Column(modifier = Modifier.fillMaxSize().background(SasakSurface)) {
        SasakTopAppBar(title = "Kalender Pemantauan")
        LazyVerticalGrid(
            columns = GridCells.Fixed(7),
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            contentPadding = PaddingValues(bottom = 90.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // maxLineSpan stretches the navigation row across all 7 columns.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Column { MonthNavigationRow(state, viewModel) }
            }
            // index runs from 0 to daysInMonth - 1 and is passed on unchanged to each cell.
            items(daysInMonth) { index ->
                MonitoringCalendarDayItem(index, state, viewModel)
            }
            // The card exists only while selectedDayDetail is set; loadMonthData clears that
            // value, so changing month removes the card.
            state.value.selectedDayDetail?.let { detail ->
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Card(
                        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = SasakSurfaceContainerLowest)
                    ) {
                        // Content is called with a MonitoringDetailContent built from detail as
                        // its receiver, inside the card.
                        with(MonitoringDetailContent(detail)) { Content() }
                    }
                }
            }
        }
    }
}

/** Indonesian name of a 1-based month. */
fun getMonthNameIndo(month: Int): String = listOf(
    "Januari", "Februari", "Maret", "April", "Mei", "Juni",
    "Juli", "Agustus", "September", "Oktober", "November", "Desember"
)[month - 1]

/**
 * Draws a label above a bold value. When isFilled is false, the value uses the variant colour at
 * half alpha so that empty entries look faded.
 */
@Composable
fun DetailItem(label: String, value: String, isFilled: Boolean) {
    Column {
        Text(label, style = MaterialTheme.typography.labelSmall, color = SasakOnSurfaceVariant)
        Text(
            value,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Bold,
            color = if (isFilled) SasakOnSurface else SasakOnSurfaceVariant.copy(alpha = 0.5f)
        )
    }
}
