/*
 * Describes one unit as a list entry, with summary fields, a cultural pillar tag and completion
 * state, but without the media or case-study content.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * completedAt is nullable and defaults to null when built in Kotlin code.
 */
data class ModuleListItemDto(
    @SerializedName("id")                  val id               : Long,
    @SerializedName("unit_number")         val unitNumber       : Int,
    @SerializedName("title")               val title            : String,
    @SerializedName("description")         val description      : String,
    @SerializedName("cultural_pillar_tag") val culturalPillarTag: String,
    @SerializedName("is_completed")        val isCompleted      : Boolean,
    @SerializedName("completed_at")        val completedAt      : String? = null
)
