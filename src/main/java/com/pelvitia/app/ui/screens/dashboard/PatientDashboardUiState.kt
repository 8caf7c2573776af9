/*
 * Holds the state the patient dashboard renders; its defaults describe a family-linked, idle
 * screen with no data loaded yet.
 */
package com.pelvitia.app.ui.screens.dashboard

import com.pelvitia.app.domain.model.DailyChecklist
import com.pelvitia.app.domain.model.GlucoseLog
import com.pelvitia.app.domain.model.MedicationItem

/**
 * Null latestGlucose and todayChecklist mean no data yet, all dialog flags and isSyncing start
 * false, and syncMessage stays null until set.
 */
data class PatientDashboardUiState(
    val userName: String = "Pengguna Sasak Care",
    val isFamilyLinked: Boolean = true,
    val latestGlucose: GlucoseLog? = null,
    val recentGlucoseLogs: List<GlucoseLog> = emptyList(),
    val todayMedications: List<MedicationItem> = emptyList(),
    val todayChecklist: DailyChecklist? = null,
    val isAddGlucoseOpen: Boolean = false,
    val isMedicationDialogOpen: Boolean = false,
    val isActivityDialogOpen: Boolean = false,
    val isSyncing: Boolean = false,
    val syncMessage: String? = null
)
