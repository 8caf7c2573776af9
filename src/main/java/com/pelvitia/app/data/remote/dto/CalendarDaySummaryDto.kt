package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * One day of the monitoring calendar; date is yyyy-MM-dd and status "normal", "warning" or
 * "no_data".
 */
data class CalendarDaySummaryDto(
    @SerializedName("date")                 val date              : String,
    @SerializedName("status")               val status            : String,
    @SerializedName("avg_glucose")          val avgGlucose        : Float?,
    @SerializedName("missed_meds")          val missedMeds        : Int,
    @SerializedName("foot_care_completion") val footCareCompletion: Int,
    @SerializedName("activity_done")        val activityDone      : Boolean
)
