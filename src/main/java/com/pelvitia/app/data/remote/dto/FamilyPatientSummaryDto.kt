/*
 * Holds one patient's summary as Gson reads it from JSON, with each property mapped from a
 * snake_case key through @SerializedName. It groups the latest glucose reading and status,
 * medication adherence, activity minutes and today's foot check, together with nested lists of
 * daily history, feedback and care partners.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * latestGlucose, latestGlucoseStatus and criticalMessage are nullable, so they can be null even
 * when isCritical is set. familyCodeExpiresAt stays an unparsed string.
 */
data class FamilyPatientSummaryDto(
    @SerializedName("user_role") val userRole: String? = null,
    @SerializedName("patient_id") val patientId: Long,
    @SerializedName("patient_name") val patientName: String,
    @SerializedName("family_code") val familyCode: String,
    @SerializedName("family_code_expires_at") val familyCodeExpiresAt: String? = null,
    @SerializedName("is_linked") val isLinked: Boolean,
    @SerializedName("latest_glucose") val latestGlucose: Float?,
    @SerializedName("latest_glucose_status") val latestGlucoseStatus: String?,
    @SerializedName("is_critical") val isCritical: Boolean,
    @SerializedName("critical_message") val criticalMessage: String?,
    @SerializedName("medication_adherence_percent") val medicationAdherencePercent: Int,
    @SerializedName("foot_check_completed_today") val footCheckCompletedToday: Boolean,
    @SerializedName("activity_duration_minutes") val activityDurationMinutes: Int,
    @SerializedName("completed_units_count") val completedUnitsCount: Int,
    @SerializedName("history_7_days") val history7Days: List<HistoryDayDto> = emptyList(),
    @SerializedName("recent_feedbacks") val recentFeedbacks: List<FeedbackDto> = emptyList(),
    @SerializedName("care_partners") val carePartners: List<CarePartnerMemberDto> = emptyList()
)
