/*
 * Holds a unit's completion state as Gson reads it; completedAt may be null.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ModuleCompleteResponse(
    @SerializedName("unit_id")      val unitId      : Long,
    @SerializedName("is_completed") val isCompleted : Boolean,
    @SerializedName("completed_at") val completedAt : String?
)
