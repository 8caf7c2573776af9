package com.pelvitia.app.ui.screens.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.pelvitia.app.ui.components.SixPillarsSelfCareCard

internal class SixPillarsItem(
    private val viewModel: PatientDashboardViewModel,
    private val onNavigateToFootCareGuide: () -> Unit,
    private val stateDelegate: State<PatientDashboardUiState>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        val todayChecklist = stateDelegate.value.todayChecklist
        // Pillar toggles and the activity dialog go through the view model. The foot care guide
        // uses the caller's navigation callback.
        SixPillarsSelfCareCard(
            checklist = todayChecklist,
            onTogglePillar = { viewModel.togglePillar(it) },
            onActivityClick = { viewModel.setActivityDialogOpen(true) },
            onNavigateToFootCareGuide = onNavigateToFootCareGuide,
        )
    }
}
