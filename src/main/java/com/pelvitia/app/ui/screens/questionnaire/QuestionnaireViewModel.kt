/*
 * Runs a five-step questionnaire (demographics, knowledge, attitude, SDSCA, WHOQOL) as one
 * immutable state object held in a StateFlow that screens read but change only through this class.
 * On creation it asks the repository whether the user already submitted and, if so, marks the
 * state submitted with the stored summary. Answer methods replace the relevant map with an updated
 * copy and clear any error. nextStep validates the current step before advancing and, on step 4,
 * submits; the submission result sets either scores and the finished step 5 or an error message.
 */
package com.pelvitia.app.ui.screens.questionnaire

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelvitia.app.data.remote.dto.QuestionnaireSubmitRequest
import com.pelvitia.app.data.repository.QuestionnaireRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class QuestionnaireViewModel(private val repository: QuestionnaireRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(QuestionnaireUiState())
    val uiState: StateFlow<QuestionnaireUiState> = _uiState.asStateFlow()

    init {
        checkStatus()
    }

    /**
     * A failed lookup, or one reporting no prior submission, leaves the default state unchanged.
     */
    private fun checkStatus() {
        viewModelScope.launch {
            repository.getStatus()
                .onSuccess { status ->
                    if (status.hasSubmitted) {
                        _uiState.update { 
                            it.copy(
                                isSubmitted = true, 
                                submittedScores = status.summary
                            ) 
                        }
                    }
                }
        }
    }

    /**
     * Jumps straight to the given step without validation, and the value is not bounded here.
     */
    fun setStep(step: Int) {
        _uiState.update { it.copy(currentStep = step, errorMessage = null) }
    }

    fun nextStep() {
        // This snapshot's currentStep stays valid after validation, because validateCurrentStep
        // only sets errorMessage. Example: at step 3 with all 13 SDSCA answers it moves to 4; at
        // step 4 with all 26 WHOQOL answers it submits, which validates again.
        val state = _uiState.value
        if (validateCurrentStep()) {
            if (state.currentStep < 4) {
                _uiState.update { it.copy(currentStep = state.currentStep + 1, errorMessage = null) }
            } else if (state.currentStep == 4) {
                submitQuestionnaire()
            }
        }
    }

    fun prevStep() {
        val state = _uiState.value
        // Going back needs no validation and stops at step 0.
        if (state.currentStep > 0) {
            _uiState.update { it.copy(currentStep = state.currentStep - 1, errorMessage = null) }
        }
    }

    // Demography actions
    fun selectDemography(
        ageGroup: String? = null,
        gender: String? = null,
        education: String? = null,
        occupation: String? = null,
        occupationOther: String? = null
    ) {
        // A null argument keeps the current value, so callers can set one field at a time, but a
        // field cannot be cleared through this method.
        _uiState.update {
            it.copy(
                ageGroup = ageGroup ?: it.ageGroup,
                gender = gender ?: it.gender,
                education = education ?: it.education,
                occupation = occupation ?: it.occupation,
                occupationOther = occupationOther ?: it.occupationOther,
                errorMessage = null
            )
        }
    }

    // Knowledge actions
    fun answerKnowledge(questionNumber: Int, isTrue: Boolean) {
        _uiState.update {
            // Builds a new map instead of mutating the current one, so earlier state snapshots
            // keep their contents; answering the same number again overwrites the earlier answer.
            val updated = it.knowledgeAnswers.toMutableMap()
            updated[questionNumber] = isTrue
            it.copy(knowledgeAnswers = updated, errorMessage = null)
        }
    }

    // Attitude actions
    fun answerAttitude(questionNumber: Int, rating: Int) {
        _uiState.update {
            val updated = it.attitudeAnswers.toMutableMap()
            updated[questionNumber] = rating
            it.copy(attitudeAnswers = updated, errorMessage = null)
        }
    }

    // SDSCA actions
    fun answerSdsca(questionNumber: Int, days: Int) {
        _uiState.update {
            val updated = it.sdscaAnswers.toMutableMap()
            updated[questionNumber] = days
            it.copy(sdscaAnswers = updated, errorMessage = null)
        }
    }

    // WHOQOL actions
    fun answerWhoqol(questionNumber: Int, score: Int) {
        _uiState.update {
            val updated = it.whoqolAnswers.toMutableMap()
            updated[questionNumber] = score
            it.copy(whoqolAnswers = updated, errorMessage = null)
        }
    }

    /**
     * Each step passes only when its map holds at least its required count (20, 20, 13, 26).
     * Otherwise it sets an error naming the lowest missing number; for example, knowledge answers
     * for 1–5 and 7–20 give size 19 and the message names No. 6. Steps past 4 always pass.
     */
    private fun validateCurrentStep(): Boolean {
        val state = _uiState.value
        return when (state.currentStep) {
            0 -> {
                // occupationOther is not required here, even when the occupation is "Lainnya".
                if (state.ageGroup.isBlank() || state.gender.isBlank() || state.education.isBlank() || state.occupation.isBlank()) {
                    _uiState.update { it.copy(errorMessage = "Mohon lengkapi semua data demografi Anda") }
                    false
                } else true
            }
            1 -> {
                if (state.knowledgeAnswers.size < 20) {
                    val nextUnanswered = (1..20).firstOrNull { !state.knowledgeAnswers.containsKey(it) }
                    _uiState.update { it.copy(errorMessage = "Mohon jawab semua pertanyaan Pengetahuan (belum: No. $nextUnanswered)") }
                    false
                } else true
            }
            2 -> {
                if (state.attitudeAnswers.size < 20) {
                    val nextUnanswered = (1..20).firstOrNull { !state.attitudeAnswers.containsKey(it) }
                    _uiState.update { it.copy(errorMessage = "Mohon berikan respon untuk seluruh pernyataan Sikap (belum: No. $nextUnanswered)") }
                    false
                } else true
            }
            3 -> {
                if (state.sdscaAnswers.size < 13) {
                    val nextUnanswered = (1..13).firstOrNull { !state.sdscaAnswers.containsKey(it) }
                    _uiState.update { it.copy(errorMessage = "Mohon isi jumlah hari untuk semua aktivitas SDSCA (belum: No. $nextUnanswered)") }
                    false
                } else true
            }
            4 -> {
                if (state.whoqolAnswers.size < 26) {
                    val nextUnanswered = (1..26).firstOrNull { !state.whoqolAnswers.containsKey(it) }
                    _uiState.update { it.copy(errorMessage = "Mohon lengkapi semua pertanyaan Kualitas Hidup WHOQOL (belum: No. $nextUnanswered)") }
                    false
                } else true
            }
            else -> true
        }
    }

    fun submitQuestionnaire() {
        // The request is built from this snapshot, so edits made after the call are not sent.
        // Validation covers only the step that is current at call time.
        val state = _uiState.value
        if (!validateCurrentStep()) return

        viewModelScope.launch {
            // Set inside the coroutine, so the screen can show progress while the repository call
            // is pending.
            _uiState.update { it.copy(isSubmitting = true, errorMessage = null) }
            
            val request = QuestionnaireSubmitRequest(
                ageGroup = state.ageGroup,
                gender = state.gender,
                education = state.education,
                occupation = state.occupation,
                occupationOther = if (state.occupation == "Lainnya") state.occupationOther else null,
                
                // Keys are question numbers as strings
                knowledgeAnswers = state.knowledgeAnswers.mapKeys { it.key.toString() },
                attitudeAnswers = state.attitudeAnswers.mapKeys { it.key.toString() },
                sdscaAnswers = state.sdscaAnswers.mapKeys { it.key.toString() },
                whoqolAnswers = state.whoqolAnswers.mapKeys { it.key.toString() }
            )

            repository.submit(request)
                .onSuccess { response ->
                    _uiState.update {
                        // Step 5 lies past the last question step, so nextStep does nothing there:
                        // neither of its branches matches.
                        it.copy(
                            isSubmitting = false,
                            isSubmitted = true,
                            currentStep = 5, // finished state
                            submittedScores = response.scores
                        )
                    }
                }
                .onFailure { err ->
                    _uiState.update {
                        // Failure keeps the step and all answers, so the user can try again from
                        // the same screen.
                        it.copy(
                            isSubmitting = false,
                            errorMessage = err.message ?: "Gagal mengirim kuesioner"
                        )
                    }
                }
        }
    }

    fun retakeQuestionnaire() {
        // Answers and submittedScores are kept, so a retake starts from the previous answers
        // already filled in.
        _uiState.update { it.copy(currentStep = 0, isSubmitted = false, errorMessage = null) }
    }

    class Factory(private val repo: QuestionnaireRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; this factory only ever returns a QuestionnaireViewModel, cast
            // without a check.
            return QuestionnaireViewModel(repo) as T
        }
    }
}
