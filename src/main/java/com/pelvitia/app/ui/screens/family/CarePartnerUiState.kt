package com.pelvitia.app.ui.screens.family

import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.data.remote.dto.FeedbackDto

/**
 * generatedCode is null until the server gives a code; its expiry text defaults to a non-null value.
 */
data class CarePartnerUiState(
    val isPairingModalOpen: Boolean = false,
    val isGenerateCodeModalOpen: Boolean = false,
    val generatedCode: String? = null,
    val generatedCodeExpiresAt: String? = "23 jam lagi",
    val patientSummary: FamilyPatientSummaryDto? = null,
    val feedbacks: List<FeedbackDto> = emptyList(),
    val feedbackMessageInput: String = "",
    val isLoading: Boolean = false,
    val toastMessage: String? = null
)
