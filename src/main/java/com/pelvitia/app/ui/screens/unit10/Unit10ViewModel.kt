/*
 * Keeps the unit 10 form in one StateFlow that the screen observes and that each update method
 * replaces with a copy changing one field. submitPlan marks the state as submitting, builds a plan
 * DTO from the latest values and sends it with the reflection text through ModuleRepository. Only
 * if that succeeds does it mark module 10 complete for the saved user, and it then records the
 * outcome. The Factory supplies both repositories because the constructor takes arguments.
 */
package com.pelvitia.app.ui.screens.unit10

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelvitia.app.data.remote.dto.PersonalCarePlanJsonDto
import com.pelvitia.app.data.repository.AuthRepository
import com.pelvitia.app.data.repository.ModuleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel khusus Unit 10: Refleksi & Rencana Aksi Harian.
 */
class Unit10ViewModel(
    private val moduleRepository: ModuleRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(Unit10UiState())
    /**
     * Read-only view for the screen; only this class writes through _uiState.
     */
    val uiState: StateFlow<Unit10UiState> = _uiState.asStateFlow()

    fun updateReflection(text: String) {
        // update applies the lambda to the current value atomically, so two quick edits to
        // different fields do not overwrite each other.
        _uiState.update { it.copy(reflectionText = text) }
    }

    fun updateTargetGlucose(v: String) { _uiState.update { it.copy(targetGlucose = v) } }
    fun updateDietGoal(v: String) { _uiState.update { it.copy(dietGoal = v) } }
    fun updateActivityPlan(v: String) { _uiState.update { it.copy(activityPlan = v) } }
    fun updateFootCare(v: String) { _uiState.update { it.copy(footCareCommitment = v) } }
    fun updateFamilySupport(v: String) { _uiState.update { it.copy(familySupportRole = v) } }
    fun updateEmergencyContact(v: String) { _uiState.update { it.copy(emergencyContact = v) } }
    fun updateAdditionalPlan(v: String) { _uiState.update { it.copy(additionalPlan = v) } }

    fun submitPlan() {
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true) }
            
            // Every field is read from _uiState.value after isSubmitting is set, so the DTO holds
            // what the form showed at that moment; edits made during the request are not sent.
            val planDto = PersonalCarePlanJsonDto(
                targetGlucose = _uiState.value.targetGlucose,
                dailyDietGoal = _uiState.value.dietGoal,
                physicalActivityPlan = _uiState.value.activityPlan,
                footCareCommitment = _uiState.value.footCareCommitment,
                familySupportRole = _uiState.value.familySupportRole,
                emergencyContact = _uiState.value.emergencyContact,
                additionalPlan = _uiState.value.additionalPlan
            )

            // The reflection text is passed beside the DTO, not inside it.
            val res = moduleRepository.submitUnit10Plan(_uiState.value.reflectionText, planDto)
            // The submitted plan completes unit 10, whose hub row opens this builder.
            if (res.isSuccess) moduleRepository.completeModule(10L, authRepository.savedUserId)
            
            // A failed result sets isSubmitted back to false, even after an earlier success, and
            // isSubmitting is cleared either way.
            _uiState.update { 
                it.copy(isSubmitting = false, isSubmitted = res.isSuccess) 
            }
        }
    }

    class Factory(
        private val moduleRepo: ModuleRepository,
        private val authRepo: AuthRepository
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and a Unit10ViewModel is always built, so the cast holds only when
         * this factory is asked for that class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return Unit10ViewModel(moduleRepo, authRepo) as T
        }
    }
}
