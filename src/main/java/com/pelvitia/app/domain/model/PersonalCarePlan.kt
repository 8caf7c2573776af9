/*
 * Immutable bundle of care-plan fields, all required strings with no defaults.
 */
package com.pelvitia.app.domain.model

data class PersonalCarePlan(
    val targetGlucose: String,
    val dailyDietGoal: String,
    val physicalActivityPlan: String,
    val footCareCommitment: String,
    val familySupportRole: String,
    val emergencyContact: String
)
