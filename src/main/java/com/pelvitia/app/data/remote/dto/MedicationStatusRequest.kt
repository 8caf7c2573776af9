/*
 * Reports one scheduled dose's taken status, with Gson writing each field under its annotated
 * snake_case key.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Dates and times travel as plain strings and are not parsed here.
 */
data class MedicationStatusRequest(
    @SerializedName("local_id")       val localId       : String,
    @SerializedName("medicine_name")  val medicineName  : String,
    @SerializedName("dosage")         val dosage        : String,
    @SerializedName("scheduled_time") val scheduledTime : String,
    @SerializedName("is_taken")       val isTaken       : Boolean,
    @SerializedName("log_date")       val logDate       : String
)
