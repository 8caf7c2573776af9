/*
 * Gson request body for one day's checklist, sent with snake_case JSON keys.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Of the six pillar flags, only footCareChecked is sent, together with the foot notes, activity
 * minutes and type, log date and local id.
 */
data class DailyChecklistRequest(
    @SerializedName("local_id")                  val localId                : String,
    @SerializedName("foot_care_checked")         val footCareChecked        : Boolean,
    @SerializedName("foot_condition_notes")      val footConditionNotes     : String,
    @SerializedName("activity_duration_minutes") val activityDurationMinutes: Int,
    @SerializedName("activity_type")             val activityType           : String,
    @SerializedName("log_date")                  val logDate                : String
)
