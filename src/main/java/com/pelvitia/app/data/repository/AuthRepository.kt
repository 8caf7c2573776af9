/*
 * Keeps the signed-in session for the app. Login and register call the API on the IO dispatcher. A
 * successful response with data stores the token and user details in private SharedPreferences and
 * hands the token to the AuthInterceptor. The saved-value getters read those preferences back,
 * using defaults when nothing is stored. The init block gives any stored token to the interceptor
 * at construction, and logout clears both the interceptor's token and the stored preferences.
 */
package com.pelvitia.app.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.pelvitia.app.data.remote.AuthInterceptor
import com.pelvitia.app.data.remote.PelviTiaApiService
import com.pelvitia.app.data.remote.dto.AuthResponse
import com.pelvitia.app.data.remote.dto.LoginRequest
import com.pelvitia.app.data.remote.dto.RegisterRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AuthRepository(
    private val apiService: PelviTiaApiService,
    private val authInterceptor: AuthInterceptor,
    context: Context
) {
    private val prefs: SharedPreferences = context.getSharedPreferences("sasak_care_auth", Context.MODE_PRIVATE)

    val savedToken: String?
        get() = prefs.getString("auth_token", null)

    /**
     * Returns 1 when no user id is stored, for example after logout has cleared the preferences.
     */
    val savedUserId: Long
        get() = prefs.getLong("user_id", 1L)

    val savedUserName: String
        get() = prefs.getString("user_name", "Pengguna Sasak Care") ?: "Pengguna Sasak Care"

    val savedUserRole: String
        get() = prefs.getString("user_role", "patient") ?: "patient"

    val savedFamilyCode: String?
        get() = prefs.getString("family_code", null)

    init {
        // Load existing token on startup
        authInterceptor.setToken(savedToken)
    }

    suspend fun login(phoneNumber: String, pass: String): Result<AuthResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val response = apiService.login(LoginRequest(phoneNumber, pass))
                // Success needs both a successful HTTP status and a non-null data field, so a
                // successful status with null data takes the failure branch.
                if (response.isSuccessful && response.body()?.data != null) {
                    // The !! operators rely on the check just above, which found body() and data
                    // non-null.
                    val authData = response.body()!!.data!!
                    saveSession(authData)
                    Result.success(authData)
                } else {
                    // The server refused the credentials: no session is saved.
                    Result.failure(Exception("Permintaan ditolak server (${response.code()})"))
                }
            } catch (e: Exception) {
                // Every exception thrown here, including one from saveSession, gets this same
                // message, and the caught exception is not kept.
                Result.failure(Exception("Gagal terhubung ke server"))
            }
        }
    }

    suspend fun register(fullName: String, phoneNumber: String, pass: String, role: String): Result<AuthResponse> {
        return withContext(Dispatchers.IO) {
            // A blank name becomes the default display name. The phone number is trimmed, but the
            // password and role are sent unchanged.
            val actualName = if (fullName.isNotBlank()) fullName.trim() else "Pengguna Sasak Care"
            val actualPhone = phoneNumber.trim()

            try {
                val response = apiService.register(RegisterRequest(actualName, actualPhone, pass, role))
                if (response.isSuccessful && response.body()?.data != null) {
                    val authData = response.body()!!.data!!
                    saveSession(authData)
                    Result.success(authData)
                } else {
                    // The server refused the registration (a phone number in use, say): no session is saved.
                    Result.failure(Exception("Permintaan ditolak server (${response.code()})"))
                }
            } catch (e: Exception) {
                Result.failure(Exception("Gagal terhubung ke server"))
            }
        }
    }

    private fun saveSession(auth: AuthResponse) {
        authInterceptor.setToken(auth.token)
        // apply() writes to disk asynchronously, while the interceptor already holds the new token
        // in memory.
        prefs.edit()
            .putString("auth_token", auth.token)
            .putLong("user_id", auth.user.id)
            .putString("user_name", auth.user.fullName)
            .putString("user_role", auth.user.role)
            .putString("family_code", auth.user.familyCode)
            .apply()
    }

    fun logout() {
        authInterceptor.setToken(null)
        // clear() removes every key in this preferences file, so each saved getter falls back to
        // its default.
        prefs.edit().clear().apply()
    }
}
