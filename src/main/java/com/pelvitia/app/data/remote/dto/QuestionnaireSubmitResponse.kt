/*
 * Gson-mapped reply to a questionnaire submission, holding the saved record's id and its score
 * summary.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class QuestionnaireSubmitResponse(
    @SerializedName("id") val id: Long,
    @SerializedName("scores") val scores: QuestionnaireScoreSummaryDto,
)
