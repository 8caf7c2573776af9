package com.pelvitia.app.ui.screens.calendar

import com.pelvitia.app.data.remote.dto.CalendarDaySummaryDto
import java.util.Calendar

/** month is 1-12; daySummaries are keyed by yyyy-MM-dd. */
data class CalendarUiState(
    val year: Int = Calendar.getInstance().get(Calendar.YEAR),
    val month: Int = Calendar.getInstance().get(Calendar.MONTH) + 1,
    val daySummaries: Map<String, CalendarDaySummaryDto> = emptyMap(),
    val selectedDayDetail: CalendarDaySummaryDto? = null
)
