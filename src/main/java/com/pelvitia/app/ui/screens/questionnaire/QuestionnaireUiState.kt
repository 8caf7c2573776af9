package com.pelvitia.app.ui.screens.questionnaire

import com.pelvitia.app.data.remote.dto.QuestionnaireScoreSummaryDto

/**
 * Full UI state for the questionnaire flow.
 */
data class QuestionnaireUiState(
    val currentStep: Int = 0,

    // Demographics
    val ageGroup: String = "",
    val gender: String = "",
    val education: String = "",
    val occupation: String = "",
    val occupationOther: String = "",

    // Section answers
    val knowledgeAnswers: Map<Int, Boolean> = emptyMap(),
    val attitudeAnswers: Map<Int, Int> = emptyMap(),
    val sdscaAnswers: Map<Int, Int> = emptyMap(),
    val whoqolAnswers: Map<Int, Int> = emptyMap(),

    // Submission
    val isSubmitting: Boolean = false,
    val isSubmitted: Boolean = false,
    val submittedScores: QuestionnaireScoreSummaryDto? = null,
    val errorMessage: String? = null
)
