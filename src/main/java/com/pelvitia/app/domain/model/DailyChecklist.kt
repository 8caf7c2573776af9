package com.pelvitia.app.domain.model

import java.util.UUID

/**
 * The day's six self-care pillars plus foot notes and activity; mirrors DailyChecklistEntity field
 * for field.
 */
data class DailyChecklist(
    val id: Long = 0,
    val localId: String = UUID.randomUUID().toString(),
    val userId: Long,
    val dietChecked: Boolean = false,
    val physicalActivityChecked: Boolean = false,
    val medicationChecked: Boolean = false,
    val footCareChecked: Boolean = false,
    val glucoseChecked: Boolean = false,
    val spiritualChecked: Boolean = false,
    val footConditionNotes: String = "",
    val activityDurationMinutes: Int = 0,
    val activityType: String = "Jalan Pagi",
    val logDate: String,
    val isSynced: Boolean = false
)
