/*
 * Wraps the family endpoints of PelviTiaApiService in Result values and runs each call on the IO
 * dispatcher. Every call that returns data goes through call(), which unwraps the data field of
 * the ApiResponse envelope. unlink has no data to unwrap, so it checks only the HTTP status. When
 * the server refuses, errorMessage supplies the failure text. Any thrown exception becomes one
 * fixed connection-failure message.
 */
package com.pelvitia.app.data.repository

import com.google.gson.Gson
import com.pelvitia.app.data.remote.PelviTiaApiService
import com.pelvitia.app.data.remote.dto.ApiResponse
import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.data.remote.dto.FeedbackDto
import com.pelvitia.app.data.remote.dto.GenerateCodeResponse
import com.pelvitia.app.data.remote.dto.LinkFamilyRequest
import com.pelvitia.app.data.remote.dto.SendFeedbackRequest
import com.pelvitia.app.data.remote.dto.UserDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Family pairing and support messages. Unlike the other repositories there is no offline fallback:
 * a refused or failed call returns a failure carrying the server's message.
 */
class FamilyRepository(private val apiService: PelviTiaApiService) {
    /**
     * Only errorMessage uses this, to parse error bodies.
     */
    private val gson = Gson()

    suspend fun getPatientSummary(): Result<FamilyPatientSummaryDto> = withContext(Dispatchers.IO) {
        call { apiService.getFamilyPatientSummary() }
    }

    suspend fun linkWithCode(code: String): Result<UserDto> = withContext(Dispatchers.IO) {
        // The code is trimmed, so a pasted " AB12 " is sent as "AB12".
        call { apiService.linkFamily(LinkFamilyRequest(code.trim())) }
    }

    suspend fun generateFamilyCode(): Result<GenerateCodeResponse> = withContext(Dispatchers.IO) {
        call { apiService.generateFamilyCode() }
    }

    suspend fun getFeedbacks(): Result<List<FeedbackDto>> = withContext(Dispatchers.IO) {
        call { apiService.getFamilyFeedbacks() }
    }

    suspend fun sendFeedback(message: String): Result<FeedbackDto> = withContext(Dispatchers.IO) {
        call { apiService.sendFamilyFeedback(SendFeedbackRequest(message)) }
    }

    suspend fun unlink(): Result<Unit> = withContext(Dispatchers.IO) {
        // This is written apart from call() because success depends on the HTTP status alone. The
        // body is never read, so a 2xx with no data still succeeds.
        try {
            val response = apiService.unlinkFamily()
            if (response.isSuccessful) Result.success(Unit) else Result.failure(Exception(errorMessage(response)))
        } catch (e: Exception) {
            Result.failure(Exception("Gagal terhubung ke server"))
        }
    }

    /**
     * Succeeds only when the status is 2xx and the envelope's data is non-null. A 200 with data
     * null also fails: errorBody is absent, so errorMessage finds no message and returns the
     * fallback with code 200.
     */
    private suspend fun <T> call(request: suspend () -> Response<ApiResponse<T>>): Result<T> {
        return try {
            val response = request()
            val data = response.body()?.data
            if (response.isSuccessful && data != null) Result.success(data)
            else Result.failure(Exception(errorMessage(response)))
        } catch (e: Exception) {
            // Any exception, whether from the network or from parsing, is replaced by the same
            // fixed text, and the original exception is not kept.
            Result.failure(Exception("Gagal terhubung ke server"))
        }
    }

    // The server refuses with the same {status, message, data} envelope in the error body.
    private fun errorMessage(response: Response<*>): String {
        val message: String? = try {
            // string() consumes the error body, so it is read once per response. Non-JSON or
            // malformed bodies end up as null here.
            gson.fromJson(response.errorBody()?.string(), ApiResponse::class.java)?.message
        } catch (e: Exception) {
            null
        }
        // When there is no message, falls back to a text carrying the HTTP code, for example 403.
        return message ?: "Permintaan ditolak server (${response.code()})"
    }
}
