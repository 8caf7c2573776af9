/*
 * Keeps the care-partner screen's state in one StateFlow and changes it through FamilyRepository
 * calls launched in viewModelScope. Construction starts loadSummary. A successful link,
 * encouragement or unlink calls it again, so the patient summary and feedback list refresh. Each
 * update uses copy, so fields an action does not name keep their values. Results the user should
 * see are reported through toastMessage.
 */
package com.pelvitia.app.ui.screens.family

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelvitia.app.data.repository.FamilyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CarePartnerViewModel(private val familyRepository: FamilyRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(CarePartnerUiState())
    val uiState: StateFlow<CarePartnerUiState> = _uiState.asStateFlow()

    init {
        loadSummary()
    }

    /**
     * isLoading covers only the summary request. The feedback fetch runs after isLoading is
     * already false. A failed summary keeps the previous patientSummary rather than clearing it.
     */
    fun loadSummary() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = familyRepository.getPatientSummary()
            if (result.isSuccess) {
                _uiState.update { 
                    it.copy(isLoading = false, patientSummary = result.getOrNull()) 
                }
            } else {
                _uiState.update { 
                    it.copy(isLoading = false) 
                }
            }
            // If the feedback fetch fails, getOrNull gives null, the let block is skipped, and the
            // old feedback list stays.
            familyRepository.getFeedbacks().getOrNull()?.let { list -> _uiState.update { it.copy(feedbacks = list) } }
        }
    }

    fun setPairingModalOpen(open: Boolean) {
        _uiState.update { it.copy(isPairingModalOpen = open) }
    }

    fun linkWithCode(code: String) {
        viewModelScope.launch {
            // The modal closes before the request, so a failed link is reported through toastMessage
            // and the modal is not reopened.
            _uiState.update { it.copy(isPairingModalOpen = false, isLoading = true) }
            val result = familyRepository.linkWithCode(code)
            if (result.isSuccess) {
                _uiState.update { it.copy(isLoading = false, toastMessage = "Berhasil terhubung dengan pasien!") }
                // The reload runs in its own coroutine and sets isLoading to true again. The
                // success toast and the refresh therefore overlap.
                loadSummary()
            } else {
                _uiState.update { it.copy(isLoading = false, toastMessage = result.exceptionOrNull()?.message ?: "Gagal menghubungkan") }
            }
        }
    }

    /**
     * The generated-code modal opens only on success, with the code and its expiry taken from the
     * result. There is no separate request for closing it; the screen calls
     * closeGeneratedCodeModal.
     */
    fun generateNewPairingCode() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = familyRepository.generateFamilyCode()
            if (result.isSuccess) {
                val codeData = result.getOrNull()
                _uiState.update { 
                    it.copy(
                        isLoading = false, 
                        isGenerateCodeModalOpen = true,
                        generatedCode = codeData?.familyCode,
                        generatedCodeExpiresAt = codeData?.expiresAt
                    ) 
                }
            } else {
                // If the exception has no message, toastMessage is set to null here, because there
                // is no fallback text.
                _uiState.update { it.copy(isLoading = false, toastMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    fun closeGeneratedCodeModal() {
        _uiState.update { it.copy(isGenerateCodeModalOpen = false) }
    }

    fun sendEncouragement(message: String) {
        // Blank input sends nothing. This call never sets isLoading, and on failure the typed text
        // is kept and the refusal shown.
        if (message.isBlank()) return
        viewModelScope.launch {
            val result = familyRepository.sendFeedback(message)
            if (result.isSuccess) {
                _uiState.update { it.copy(toastMessage = "Pesan dukungan terkirim!", feedbackMessageInput = "") }
                loadSummary()
            } else {
                _uiState.update { it.copy(toastMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    /**
     * This shows fixed failure text whatever the exception says, unlike linkWithCode, which
     * prefers the exception's message.
     */
    fun unlinkFamily() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = familyRepository.unlink()
            if (result.isSuccess) {
                _uiState.update { it.copy(isLoading = false, toastMessage = "Tautan keluarga berhasil diputuskan") }
                loadSummary()
            } else {
                _uiState.update { it.copy(isLoading = false, toastMessage = "Gagal memutuskan tautan") }
            }
        }
    }

    class Factory(private val familyRepo: FamilyRepository) : ViewModelProvider.Factory {
        /**
         * This ignores modelClass and always builds a CarePartnerViewModel with the given
         * repository, cast to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CarePartnerViewModel(familyRepo) as T
        }
    }
}
