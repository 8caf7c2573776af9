/*
 * Loads per-day monitoring summaries for one month from HealthRepository and keeps them in a
 * StateFlow of CalendarUiState, together with the shown month and the selected day. A load starts
 * when the view model is created and again on every loadMonthData call. selectDate only records
 * the tapped summary for the detail card.
 */
package com.pelvitia.app.ui.screens.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelvitia.app.data.remote.dto.CalendarDaySummaryDto
import com.pelvitia.app.data.repository.HealthRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MonitoringCalendarViewModel(
    private val healthRepository: HealthRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CalendarUiState())
    val uiState: StateFlow<CalendarUiState> = _uiState.asStateFlow()

    /**
     * Handle of the latest month load; cancelling it before each new launch keeps at most one load
     * running.
     */
    private var loadJob: Job? = null

    init {
        // The defaults in CalendarUiState are the current month and year, so the first load covers
        // the month of creation.
        loadMonthData(_uiState.value.month, _uiState.value.year)
    }

    fun loadMonthData(month: Int, year: Int) {
        // The month is set at once so quick taps on the arrows step on from it; a slower earlier
        // load is cancelled so it cannot overwrite the month shown.
        _uiState.update { it.copy(month = month, year = year, selectedDayDetail = null) }
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // On failure nothing is updated, so daySummaries keeps its earlier content. If two
            // entries share a date, associateBy keeps the last one.
            healthRepository.getCalendarSummary(month, year).onSuccess { list ->
                _uiState.update { it.copy(daySummaries = list.associateBy { day -> day.date }) }
            }
        }
    }

    /**
     * Setting this value makes the screen add its detail card; the next loadMonthData call sets it
     * back to null.
     */
    fun selectDate(summary: CalendarDaySummaryDto) {
        _uiState.update { it.copy(selectedDayDetail = summary) }
    }

    class Factory(private val healthRepository: HealthRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MonitoringCalendarViewModel(healthRepository) as T
        }
    }
}
