package com.pelvitia.app.ui.screens.family

import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.data.remote.dto.FeedbackDto

/**
 * generatedCode and its expiry text default to non-null values, so a fresh state already holds a
 * code to show.
 */
data class CarePartnerUiState(
    val isPairingModalOpen: Boolean = false,
    val isGenerateCodeModalOpen: Boolean = false,
    val generatedCode: String? = "SK-7842",
    val generatedCodeExpiresAt: String? = "23 jam lagi",
    val patientSummary: FamilyPatientSummaryDto? = null,
    val feedbacks: List<FeedbackDto> = emptyList(),
    val feedbackMessageInput: String = "",
    val isLoading: Boolean = false,
    val toastMessage: String? = null
)
