package com.pelvitia.app.ui.screens.dashboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.pelvitia.app.ui.components.GlucoseMetricCard

internal class LatestGlucoseItem(
    private val viewModel: PatientDashboardViewModel,
    private val stateDelegate: State<PatientDashboardUiState>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        // Reading the state value here makes this item recompose when the latest reading changes.
        val latestGlucose = stateDelegate.value.latestGlucose
        // Adding a reading only sets a dialog flag on the view model.
        GlucoseMetricCard(
            latestGlucose = latestGlucose,
            onAddGlucose = { viewModel.setAddGlucoseOpen(true) },
        )
    }
}
