/*
 * Holds one chat screen's state in a single StateFlow for the UI to observe, covering two tabs: an
 * AI conversation and an admin consultation thread. Each action first updates the state at once,
 * such as clearing the input or setting a loading flag. It then launches a viewModelScope
 * coroutine that calls ChatRepository and reloads that tab's list. The two tabs keep separate
 * message lists and loading flags, isLoading and adminLoading, but share inputText. The saved user
 * name is sent along with every message.
 */
package com.pelvitia.app.ui.screens.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelvitia.app.data.repository.AuthRepository
import com.pelvitia.app.data.repository.ChatRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ChatViewModel(
    private val chatRepository: ChatRepository,
    private val authRepository: AuthRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ChatUiState())
    val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

    init {
        // Load saved user name and role
        val name = authRepository.savedUserName
        val role = authRepository.savedUserRole
        // Name and role are read once, at construction, and this class never reads them again.
        _uiState.update { it.copy(userName = name, userRole = role) }

        // Initial load of AI chat history
        loadAiHistory()
        // Initial load of Admin consultation messages
        loadAdminMessages()
    }

    fun selectTab(tab: ChatTab) {
        // Clearing the draft on a switch keeps text typed on one tab from being sent on the other.
        _uiState.update { it.copy(selectedTab = tab, inputText = "") }
        if (tab == ChatTab.ADMIN_CONSULTATION) {
            // Only the admin list is reloaded when its tab opens; the AI history loads only at
            // init and after AI actions.
            loadAdminMessages()
        }
    }

    fun onInputTextChange(text: String) {
        _uiState.update { it.copy(inputText = text) }
    }

    // --- Chat AI Logic ---
    fun loadAiHistory() {
        viewModelScope.launch {
            val result = chatRepository.getAiHistory()
            if (result.isSuccess) {
                // On failure the old aiMessages stay, and no loading flag is touched.
                _uiState.update { it.copy(aiMessages = result.getOrNull() ?: emptyList()) }
            }
        }
    }

    fun sendAiPrompt(promptText: String? = null) {
        val content = promptText ?: _uiState.value.inputText.trim()
        if (content.isEmpty()) return

        _uiState.update { it.copy(isLoading = true, inputText = "") }

        viewModelScope.launch {
            // The name used is whatever is in the state at send time.
            chatRepository.sendAiMessage(content, _uiState.value.userName)

            // Refresh AI history
            val finalHistory = chatRepository.getAiHistory()
            // The send result is not checked (a failed send gets the offline reply). If this
            // refresh fails, the AI list keeps the old messages.
            _uiState.update { 
                it.copy(
                    aiMessages = finalHistory.getOrNull() ?: it.aiMessages,
                    isLoading = false
                ) 
            }
        }
    }

    fun clearAiHistory() {
        viewModelScope.launch {
            // Unlike the send functions, this sets the flag inside the coroutine, not before it
            // starts.
            _uiState.update { it.copy(isLoading = true) }
            chatRepository.clearAiHistory()
            val finalHistory = chatRepository.getAiHistory()
            _uiState.update { 
                it.copy(
                    aiMessages = finalHistory.getOrNull() ?: emptyList(),
                    isLoading = false
                ) 
            }
        }
    }

    // --- Chat Admin Logic ---
    fun loadAdminMessages() {
        viewModelScope.launch {
            // Both branches below reset adminLoading, so the flag never stays on after this call.
            _uiState.update { it.copy(adminLoading = true) }

            val result = chatRepository.getAdminConsultationMessages()
            if (result.isSuccess) {
                _uiState.update { 
                    it.copy(
                        adminMessages = result.getOrNull() ?: emptyList(),
                        adminLoading = false
                    ) 
                }
            } else {
                _uiState.update { it.copy(adminLoading = false) }
            }
        }
    }

    fun sendAdminConsultation() {
        val content = _uiState.value.inputText.trim()
        // Whitespace-only input such as "   " trims to "" and returns with no state change.
        if (content.isEmpty()) return

        _uiState.update { it.copy(adminLoading = true, inputText = "") }

        viewModelScope.launch {
            val sent = chatRepository.sendAdminConsultation(content, _uiState.value.userName)
            
            // Refresh admin consultation messages
            val updatedList = chatRepository.getAdminConsultationMessages()
            // Same rule as the AI refresh: a failed reload keeps the admin list, and
            // adminLoading is reset either way. A message that was not sent goes back to the input.
            _uiState.update { 
                it.copy(
                    adminMessages = updatedList.getOrNull() ?: it.adminMessages,
                    adminLoading = false,
                    inputText = if (sent.isFailure) content else it.inputText
                ) 
            }
        }
    }

    class Factory(
        private val chatRepo: ChatRepository,
        private val authRepo: AuthRepository
    ) : ViewModelProvider.Factory {
        /**
         * Whatever modelClass is asked for, a ChatViewModel is returned, so the cast is unchecked.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ChatViewModel(chatRepo, authRepo) as T
        }
    }
}
