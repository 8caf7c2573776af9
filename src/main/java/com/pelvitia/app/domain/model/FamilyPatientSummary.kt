/*
 * Holds one linked patient's latest glucose reading, adherence, foot check, activity and learning
 * progress for a family member's view; recentFeedbacks defaults to empty.
 */
package com.pelvitia.app.domain.model

data class FamilyPatientSummary(
    val patientId: Long,
    val patientName: String,
    val familyCode: String,
    val isLinked: Boolean,
    val latestGlucose: Float?,
    val latestGlucoseStatus: String?,
    val isCritical: Boolean,
    val medicationAdherencePercent: Int,
    val footCheckCompletedToday: Boolean,
    val activityDurationMinutes: Int,
    val completedUnitsCount: Int,
    val recentFeedbacks: List<FamilyFeedbackItem> = emptyList()
)
