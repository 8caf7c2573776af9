/*
 * Keeps the module screens' state in one StateFlow and changes it from coroutines that call
 * ModuleRepository. Construction reads the saved user id and starts loading the module list. The
 * completed count is always derived from the modules. Each repository-backed action sets isLoading
 * before its call and clears it afterwards. Completions are copied into the local list and the
 * selected detail, so the screen updates without reloading.
 */
package com.pelvitia.app.ui.screens.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import com.pelvitia.app.data.remote.dto.ModuleFullContentDto
import com.pelvitia.app.data.remote.dto.ModuleListItemDto
import com.pelvitia.app.data.repository.AuthRepository
import com.pelvitia.app.data.repository.ModuleRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ModuleViewModel(
    private val moduleRepository: ModuleRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ModuleUiState())
    val uiState: StateFlow<ModuleUiState> = _uiState.asStateFlow()

    /**
     * Read once at construction, so every list load and completion call uses this same id.
     */
    private val userId: Long = authRepository.savedUserId

    init {
        // The list is requested as soon as the view model exists, before any screen calls into it.
        loadModules()
    }

    fun loadModules() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = moduleRepository.fetchModulesFromServer(userId)
            if (result.isSuccess) {
                // A success carrying null data becomes an empty list, giving completedCount 0.
                val data = result.getOrNull() ?: emptyList()
                _uiState.update {
                    it.copy(
                        modules = data,
                        completedCount = data.count { m -> m.isCompleted },
                        isLoading = false,
                        errorMessage = null
                    )
                }
            } else {
                // The current modules are kept, and the message may be null if the exception has
                // none.
                _uiState.update { it.copy(isLoading = false, errorMessage = result.exceptionOrNull()?.message) }
            }
        }
    }

    fun loadModuleDetail(moduleId: Long) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = moduleRepository.getModuleDetail(moduleId)
            if (result.isSuccess) {
                _uiState.update { it.copy(selectedModuleDetail = result.getOrNull(), isLoading = false) }
            } else {
                // Only the loading flag is cleared, so an earlier detail stays selected.
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun toggleAudioLanguage(isSasak: Boolean) {
        // This only changes state and makes no repository call.
        _uiState.update { it.copy(isSasakAudio = isSasak) }
    }

    fun markModuleCompleted(moduleId: Long) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = moduleRepository.completeModule(moduleId, userId)
            // On success, a module counts as completed when its id or its unit number equals
            // moduleId, so moduleId 3 marks both the module with id 3 and any with unitNumber 3.
            if (result.isSuccess) {
                // Reflect the completion in the local list
                _uiState.update { state ->
                    val updatedModules = state.modules.map { m ->
                        if (m.id == moduleId || m.unitNumber.toLong() == moduleId) m.copy(isCompleted = true) else m
                    }
                    // The count is redone from the mapped list: with two of five done, one more
                    // gives 3. The detail changes only if its id matches.
                    state.copy(
                        modules = updatedModules,
                        completedCount = updatedModules.count { it.isCompleted },
                        selectedModuleDetail = state.selectedModuleDetail?.let { if (it.id == moduleId) it.copy(isCompleted = true) else it },
                        isLoading = false
                    )
                }
            } else {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }



    fun markAllCompleted() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            moduleRepository.markAllModulesCompleted(userId)
            // Update local list all at once
            val updatedModules = _uiState.value.modules.map { it.copy(isCompleted = true) }
            val updatedDetail = _uiState.value.selectedModuleDetail?.copy(isCompleted = true)
            _uiState.update {
                it.copy(
                    modules = updatedModules,
                    completedCount = updatedModules.size,
                    selectedModuleDetail = updatedDetail,
                    isLoading = false
                )
            }
        }
    }

    class Factory(
        private val moduleRepo: ModuleRepository,
        private val authRepo: AuthRepository
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create builds a ModuleViewModel whatever modelClass is
         * asked for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ModuleViewModel(moduleRepo, authRepo) as T
    }
}
