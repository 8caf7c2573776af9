package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

// ── Sync ──────────────────────────────────────────────────────────────────────

data class SyncGlucoseItem(
    @SerializedName("local_id") val localId: String,
    @SerializedName("glucose_value") val glucoseValue: Float,
    @SerializedName("measurement_type") val measurementType: String,
    @SerializedName("notes") val notes: String?,
    @SerializedName("measured_at") val measuredAt: String,
)
