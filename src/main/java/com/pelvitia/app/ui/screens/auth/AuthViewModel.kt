/*
 * Holds the sign-in and sign-up state that the login and register screens share, as one StateFlow
 * of AuthUiState. login and register first check the fields on the calling thread. They then run
 * the repository call in viewModelScope, setting isLoading before it and folding the returned
 * Result into isSignedIn and message after it. The screens collect uiState and move on once
 * isSignedIn turns true. clearMessage resets only the message, and logout resets the whole state.
 */
package com.pelvitia.app.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.pelvitia.app.data.repository.AuthRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * isSignedIn reflects only the last login or register Result. message holds either the validation
 * text or a failure's text, and null means there is nothing to show.
 */
data class AuthUiState(
    val isLoading: Boolean = false,
    val message: String? = null,
    val isSignedIn: Boolean = false
)

class AuthViewModel(private val authRepository: AuthRepository) : ViewModel() {

    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun login(phone: String, password: String) {
        // The check runs before any coroutine starts, so a blank field never reaches the
        // repository and leaves isLoading and isSignedIn as they were. Whitespace-only input such
        // as "  " also counts as blank.
        if (phone.isBlank() || password.isBlank()) {
            _uiState.update { it.copy(message = "Nomor HP dan kata sandi wajib diisi") }
            return
        }
        viewModelScope.launch {
            // The old message is cleared here so a previous error does not stay on screen during
            // the request.
            _uiState.update { it.copy(isLoading = true, message = null) }
            val result = authRepository.login(phone, password)
            // On success exceptionOrNull is null, so message becomes null. On failure an exception
            // with no text falls back to the fixed failure text.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    isSignedIn = result.isSuccess,
                    message = result.exceptionOrNull()?.let { e -> e.message ?: "Gagal masuk" }
                )
            }
        }
    }

    fun register(fullName: String, phone: String, password: String, role: String) {
        // Only phone and password are required here; fullName and role go to the repository
        // unchecked, even when blank.
        if (phone.isBlank() || password.isBlank()) {
            _uiState.update { it.copy(message = "Nomor HP dan kata sandi wajib diisi") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, message = null) }
            val result = authRepository.register(fullName, phone, password, role)
            _uiState.update {
                it.copy(
                    isLoading = false,
                    isSignedIn = result.isSuccess,
                    message = result.exceptionOrNull()?.let { e -> e.message ?: "Pendaftaran gagal" }
                )
            }
        }
    }

    // Each screen starts without the other screen's message.
    fun clearMessage() {
        _uiState.update { it.copy(message = null) }
    }

    // Clears the saved session; the screens go back to their signed-out state.
    fun logout() {
        authRepository.logout()
        // Replacing the whole state sets isSignedIn back to false, so the screens' isSignedIn
        // effects fire again on the next successful sign-in.
        _uiState.value = AuthUiState()
    }

    /**
     * Returns an AuthViewModel whatever class is asked for; the unchecked cast holds only when
     * modelClass is AuthViewModel.
     */
    class Factory(private val authRepository: AuthRepository) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AuthViewModel(authRepository) as T
        }
    }
}
