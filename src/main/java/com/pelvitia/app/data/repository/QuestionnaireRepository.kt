/*
 * Keeps questionnaire submission state in step between the remote API and a private
 * SharedPreferences file. getStatus and submit run on the IO dispatcher, call the API and, when a
 * response succeeds with data, write a submitted flag and a JSON score summary into prefs.
 * isSubmittedLocally and getLocalSummary read those same keys back. If the status call fails, its
 * answer is rebuilt from prefs; if the submit call throws, scores are computed on the device and
 * the raw request is stored as well.
 */
package com.pelvitia.app.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.pelvitia.app.data.remote.PelviTiaApiService
import com.pelvitia.app.data.remote.dto.QuestionnaireScoreSummaryDto
import com.pelvitia.app.data.remote.dto.QuestionnaireStatusResponse
import com.pelvitia.app.data.remote.dto.QuestionnaireSubmitRequest
import com.pelvitia.app.data.remote.dto.QuestionnaireSubmitResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QuestionnaireRepository(
    private val apiService: PelviTiaApiService,
    context: Context
) {
    /**
     * The keys has_submitted, submitted_at, submitted_summary and offline_payload are shared by
     * every method here, so renaming one means changing each read and write.
     */
    private val prefs: SharedPreferences = 
        context.getSharedPreferences("sasak_care_questionnaire", Context.MODE_PRIVATE)
    private val gson = Gson()

    fun isSubmittedLocally(): Boolean = prefs.getBoolean("has_submitted", false)

    fun getLocalSummary(): QuestionnaireScoreSummaryDto? {
        val json = prefs.getString("submitted_summary", null) ?: return null
        // Malformed stored JSON yields null instead of throwing, so callers see it the same as
        // having no summary.
        return try { gson.fromJson(json, QuestionnaireScoreSummaryDto::class.java) } catch (e: Exception) { null }
    }

    /**
     * Fetches the questionnaire status from the API, falling back to the locally cached state.
     */
    suspend fun getStatus(): Result<QuestionnaireStatusResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getQuestionnaireStatus()
            if (response.isSuccessful && response.body()?.data != null) {
                val data = response.body()!!.data!!
                // A status with hasSubmitted false leaves any earlier stored keys as they are.
                if (data.hasSubmitted) {
                    prefs.edit()
                        .putBoolean("has_submitted", true)
                        .putString("submitted_at", data.submittedAt)
                        .putString("submitted_summary", gson.toJson(data.summary))
                        .apply()
                }
                Result.success(data)
            } else {
                // Fallback to local
                val hasSubmitted = prefs.getBoolean("has_submitted", false)
                Result.success(
                    QuestionnaireStatusResponse(
                        hasSubmitted = hasSubmitted,
                        submittedAt = prefs.getString("submitted_at", null),
                        summary = getLocalSummary()
                    )
                )
            }
        } catch (e: Exception) {
            // Every exception, not only network errors, ends here, so both branches hand callers a
            // success built from cache.
            val hasSubmitted = prefs.getBoolean("has_submitted", false)
            Result.success(
                QuestionnaireStatusResponse(
                    hasSubmitted = hasSubmitted,
                    submittedAt = prefs.getString("submitted_at", null),
                    summary = getLocalSummary()
                )
            )
        }
    }

    /**
     * Submits the questionnaire, with an offline fallback that scores it locally.
     */
    suspend fun submit(request: QuestionnaireSubmitRequest): Result<QuestionnaireSubmitResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.submitQuestionnaire(request)
            if (response.isSuccessful && response.body()?.data != null) {
                val data = response.body()!!.data!!
                // Unlike getStatus, this path writes no submitted_at, so a later cached status may
                // show no submission time.
                prefs.edit()
                    .putBoolean("has_submitted", true)
                    .putString("submitted_summary", gson.toJson(data.scores))
                    .apply()
                Result.success(data)
            } else {
                // Prefers the server's error body text, else a fixed default message; prefs are
                // not touched.
                Result.failure(Exception(response.errorBody()?.string() ?: "Gagal mengirim kuesioner"))
            }
        } catch (e: Exception) {
            // Offline fallback: calculate scores locally
            val correctCount = calculateLocalKnowledge(request.knowledgeAnswers)
            // Attitude answers are summed, while the two maps below are averaged, with 0 for an
            // empty map to avoid averaging nothing.
            val attitudeScore = request.attitudeAnswers.values.sum()
            val sdscaAvg = if (request.sdscaAnswers.isNotEmpty()) request.sdscaAnswers.values.average().toFloat() else 0f
            val whoqolAvg = if (request.whoqolAnswers.isNotEmpty()) request.whoqolAnswers.values.average().toFloat() else 0f
            // The percentage divides by 20, the size of the local key, so 15 correct gives 75.
            val localScores = QuestionnaireScoreSummaryDto(
                knowledgeScore = correctCount,
                knowledgePercentage = correctCount / 20f * 100f,
                attitudeScore = attitudeScore,
                sdscaTotalScore = sdscaAvg,
                whoqolOverallScore = whoqolAvg
            )
            // offline_payload keeps the whole request beside the locally computed summary.
            prefs.edit()
                .putBoolean("has_submitted", true)
                .putString("submitted_summary", gson.toJson(localScores))
                .putString("offline_payload", gson.toJson(request))
                .apply()
            Result.success(
                QuestionnaireSubmitResponse(
                    id = System.currentTimeMillis(),
                    scores = localScores
                )
            )
        }
    }

    private fun calculateLocalKnowledge(answers: Map<String, Boolean>): Int {
        val key = mapOf(
            "1" to true, "2" to true, "3" to true, "4" to true, "5" to true,
            "6" to true, "7" to false, "8" to true, "9" to true, "10" to true,
            "11" to false, "12" to true, "13" to true, "14" to true, "15" to true,
            "16" to true, "17" to true, "18" to false, "19" to true, "20" to true
        )
        // An unanswered id looks up null, which never equals true or false, so it counts as wrong;
        // answers with ids outside the key are ignored.
        return key.count { (id, expected) -> answers[id] == expected }
    }
}
