/*
 * Score summary for a submitted questionnaire, read from snake_case JSON keys by Gson; knowledge
 * and attitude scores are integers, while the SDSCA and WHOQOL totals are floats.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Both breakdown maps are nullable and default to null, so callers must handle their absence.
 */
data class QuestionnaireScoreSummaryDto(
    @SerializedName("knowledge_score")
    val knowledgeScore: Int,
    @SerializedName("knowledge_percentage")
    val knowledgePercentage: Float,
    @SerializedName("attitude_score")
    val attitudeScore: Int,
    @SerializedName("sdsca_total_score")
    val sdscaTotalScore: Float,
    @SerializedName("sdsca_breakdown")
    val sdscaBreakdown: Map<String, Float>? = null,
    @SerializedName("whoqol_overall_score")
    val whoqolOverallScore: Float,
    @SerializedName("whoqol_breakdown")
    val whoqolBreakdown: Map<String, Float>? = null
)
