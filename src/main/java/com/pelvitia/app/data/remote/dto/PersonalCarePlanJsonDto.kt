/*
 * Gson-mapped care plan whose properties bind to snake_case JSON keys through @SerializedName,
 * with every value held as a plain string.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only additionalPlan has a default, an empty string used when built from Kotlin; the other six
 * must be supplied.
 */
data class PersonalCarePlanJsonDto(
    @SerializedName("target_glucose")
    val targetGlucose: String,
    @SerializedName("daily_diet_goal")
    val dailyDietGoal: String,
    @SerializedName("physical_activity_plan")
    val physicalActivityPlan: String,
    @SerializedName("foot_care_commitment")
    val footCareCommitment: String,
    @SerializedName("family_support_role")
    val familySupportRole: String,
    @SerializedName("emergency_contact")
    val emergencyContact: String,
    @SerializedName("additional_plan")
    val additionalPlan: String = ""
)
