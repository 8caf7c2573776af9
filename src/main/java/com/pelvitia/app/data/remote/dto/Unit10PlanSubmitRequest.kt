/*
 * Request body pairing free-text cultural reflection with a nested care-plan object, written by
 * Gson under snake_case keys.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class Unit10PlanSubmitRequest(
    @SerializedName("cultural_reflection_text") val culturalReflectionText: String,
    @SerializedName("personal_care_plan") val personalCarePlan: PersonalCarePlanJsonDto,
)
