/*
 * Describes one day of glucose history, where glucoseValue is nullable, so a day can have a status
 * without a reading.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class HistoryDayDto(
    @SerializedName("date") val date: String,
    @SerializedName("day_label") val dayLabel: String,
    @SerializedName("glucose_value") val glucoseValue: Float?,
    @SerializedName("status") val status: String
)
