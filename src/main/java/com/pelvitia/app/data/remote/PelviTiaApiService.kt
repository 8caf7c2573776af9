/*
 * Declares the app's HTTP API for Retrofit, which builds the implementation from these
 * annotations. Every call is a suspend function returning retrofit2.Response around the shared
 * ApiResponse envelope. A non-2xx status does not throw, so callers check isSuccessful first and
 * then read ApiResponse.data, which may be null even on success. Paths have no leading slash, so
 * Retrofit appends them to the base URL's own path. Nothing here attaches credentials: the token
 * from register or login reaches later calls only through AuthInterceptor.setToken, on a client
 * that installs that interceptor.
 */
package com.pelvitia.app.data.remote

import com.pelvitia.app.data.remote.dto.AiChatMessageDto
import com.pelvitia.app.data.remote.dto.AiChatSendRequest
import com.pelvitia.app.data.remote.dto.AiChatSendResponse
import com.pelvitia.app.data.remote.dto.ApiResponse
import com.pelvitia.app.data.remote.dto.AuthResponse
import com.pelvitia.app.data.remote.dto.BatchGlucoseSyncRequest
import com.pelvitia.app.data.remote.dto.BatchGlucoseSyncResponse
import com.pelvitia.app.data.remote.dto.CalendarDaySummaryDto
import com.pelvitia.app.data.remote.dto.ConsultationMessageDto
import com.pelvitia.app.data.remote.dto.DailyChecklistRequest
import com.pelvitia.app.data.remote.dto.FamilyPatientSummaryDto
import com.pelvitia.app.data.remote.dto.FeedbackDto
import com.pelvitia.app.data.remote.dto.GenerateCodeResponse
import com.pelvitia.app.data.remote.dto.LinkFamilyRequest
import com.pelvitia.app.data.remote.dto.LoginRequest
import com.pelvitia.app.data.remote.dto.MedicationStatusRequest
import com.pelvitia.app.data.remote.dto.ModuleCompleteResponse
import com.pelvitia.app.data.remote.dto.ModuleFullContentDto
import com.pelvitia.app.data.remote.dto.ModuleListItemDto
import com.pelvitia.app.data.remote.dto.QuestionnaireStatusResponse
import com.pelvitia.app.data.remote.dto.QuestionnaireSubmitRequest
import com.pelvitia.app.data.remote.dto.QuestionnaireSubmitResponse
import com.pelvitia.app.data.remote.dto.RegisterRequest
import com.pelvitia.app.data.remote.dto.SendConsultationRequest
import com.pelvitia.app.data.remote.dto.SendFeedbackRequest
import com.pelvitia.app.data.remote.dto.Unit10PlanSubmitRequest
import com.pelvitia.app.data.remote.dto.UserDto
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Endpoints typed ApiResponse<Unit> carry no data worth reading, so only their status and message
 * report the outcome.
 */
interface PelviTiaApiService {

    // ── Auth ───────────────────────────────────────────────────

    @POST("api/v1/auth/register")
    suspend fun register(
        @Body request: RegisterRequest
    ): Response<ApiResponse<AuthResponse>>

    /**
     * Uses the same envelope as register; on success, data holds the user and the token that later
     * requests need.
     */
    @POST("api/v1/auth/login")
    suspend fun login(
        @Body request: LoginRequest
    ): Response<ApiResponse<AuthResponse>>

    // ── Health: Daily Checklist ────────────────────────────────

    @POST("api/v1/health/daily-checklist")
    suspend fun syncDailyChecklist(
        @Body request: DailyChecklistRequest
    ): Response<ApiResponse<Unit>>

    // ── Health: Medication Status ──────────────────────────────

    @POST("api/v1/health/medications/status")
    suspend fun updateMedicationStatus(
        @Body request: MedicationStatusRequest
    ): Response<ApiResponse<Unit>>

    // ── Health: Glucose Sync ───────────────────────────────────

    @POST("api/v1/health/glucose/sync")
    suspend fun syncGlucoseReadings(
        @Body request: BatchGlucoseSyncRequest
    ): Response<ApiResponse<BatchGlucoseSyncResponse>>

    // ── Health: Calendar Summary ───────────────────────────────

    @GET("api/v1/health/calendar-summary")
    suspend fun getCalendarSummary(
        @Query("month") month: Int,
        @Query("year") year: Int
    ): Response<ApiResponse<List<CalendarDaySummaryDto>>>

    // ── Module Unit 10 ─────────────────────────────────────────

    @POST("api/v1/modules/unit10/submit-plan")
    suspend fun submitUnit10Plan(
        @Body request: Unit10PlanSubmitRequest
    ): Response<ApiResponse<Unit>>

    // ── Micro-Modules ──────────────────────────────────────────

    @GET("api/v1/modules")
    suspend fun getModules(): Response<ApiResponse<List<ModuleListItemDto>>>

    /**
     * The id is written into the path as decimal text, so 42 gives api/v1/modules/42/full-content.
     */
    @GET("api/v1/modules/{id}/full-content")
    suspend fun getModuleFullContent(
        @Path("id") id: Long
    ): Response<ApiResponse<ModuleFullContentDto>>

    @POST("api/v1/modules/{id}/complete")
    suspend fun completeModule(
        @Path("id") id: Long
    ): Response<ApiResponse<ModuleCompleteResponse>>

    // ── Questionnaires ─────────────────────────────────────────

    @GET("api/v1/questionnaire/status")
    suspend fun getQuestionnaireStatus(): Response<ApiResponse<QuestionnaireStatusResponse>>

    /**
     * Pairs with getQuestionnaireStatus, but answers with its own QuestionnaireSubmitResponse type
     * rather than the status type.
     */
    @POST("api/v1/questionnaire/submit")
    suspend fun submitQuestionnaire(
        @Body request: QuestionnaireSubmitRequest
    ): Response<ApiResponse<QuestionnaireSubmitResponse>>

    // ── Chat ───────────────────────────────────────────────────

    @GET("api/v1/chat/ai/messages")
    suspend fun getAiChatMessages(): Response<ApiResponse<List<AiChatMessageDto>>>

    /**
     * One round trip returns both the user message and the AI reply, so both can be shown from
     * this single response.
     */
    @POST("api/v1/chat/ai/send")
    suspend fun sendAiChatMessage(
        @Body request: AiChatSendRequest
    ): Response<ApiResponse<AiChatSendResponse>>

    /**
     * Sends no body and no id, so nothing in the request itself names which history is cleared.
     */
    @DELETE("api/v1/chat/ai/clear")
    suspend fun clearAiChatHistory(): Response<ApiResponse<Unit>>

    /**
     * Kept apart from the AI chat: these messages use ConsultationMessageDto, not
     * AiChatMessageDto.
     */
    @GET("api/v1/chat/admin/messages")
    suspend fun getAdminConsultationMessages(): Response<ApiResponse<List<ConsultationMessageDto>>>

    /**
     * Unlike sendAiChatMessage, this returns a single ConsultationMessageDto rather than a pair of
     * messages.
     */
    @POST("api/v1/chat/admin/send")
    suspend fun sendAdminConsultationMessage(
        @Body request: SendConsultationRequest
    ): Response<ApiResponse<ConsultationMessageDto>>

    // ── Family Pairing ─────────────────────────────────────────

    @POST("api/v1/family-pairing/generate-code")
    suspend fun generateFamilyCode(): Response<ApiResponse<GenerateCodeResponse>>

    /**
     * Returns a UserDto, unlike unlinkFamily, whose envelope carries no data.
     */
    @POST("api/v1/family-pairing/link")
    suspend fun linkFamily(@Body request: LinkFamilyRequest): Response<ApiResponse<UserDto>>

    /**
     * Sends no body and returns no data, so only status and message tell whether the unlink
     * worked.
     */
    @POST("api/v1/family-pairing/unlink")
    suspend fun unlinkFamily(): Response<ApiResponse<Unit>>

    // ── Family Feedbacks ───────────────────────────────────────

    @GET("api/v1/family/feedbacks")
    suspend fun getFamilyFeedbacks(): Response<ApiResponse<List<FeedbackDto>>>

    /**
     * Returns one FeedbackDto, the same type that getFamilyFeedbacks lists.
     */
    @POST("api/v1/family/feedback")
    suspend fun sendFamilyFeedback(@Body request: SendFeedbackRequest): Response<ApiResponse<FeedbackDto>>

    /**
     * A GET with no parameters, so nothing in the request chooses which patient is summarised.
     */
    @GET("api/v1/family/patient-summary")
    suspend fun getFamilyPatientSummary(): Response<ApiResponse<FamilyPatientSummaryDto>>
}
