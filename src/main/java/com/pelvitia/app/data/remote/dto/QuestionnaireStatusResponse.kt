/*
 * Reports whether a questionnaire has been submitted, read from snake_case JSON keys by Gson.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Callers must null-check submittedAt and summary.
 */
data class QuestionnaireStatusResponse(
    @SerializedName("has_submitted")
    val hasSubmitted: Boolean,
    @SerializedName("submitted_at")
    val submittedAt: String?,
    @SerializedName("summary")
    val summary: QuestionnaireScoreSummaryDto?
)
