// Stand-in for the PelviTia backend (https://health-portal.example/, PelviTiaApiService), which can't be
// had here. A small in-memory server on 127.0.0.1 for every endpoint the app calls, with the app's wire
// format ({status, message, data}); it does the work from its input and forgets everything when the
// process ends. The AI assistant is a plain stand-in too: it answers from the user's own history, no
// model. Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.pelvitia.stubs.ApiStubServerKt
package com.pelvitia.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.UUID

class User(val id: Long, val fullName: String, val phone: String, val password: String, val role: String) {
    var familyCode = ""
    var codeExpiresAt: LocalDateTime = LocalDateTime.now()
    var linkedPatientId: Long? = null
    var linkedAt: String? = null
    val readings = LinkedHashMap<String, JsonObject>()   // by local_id, each with its server_id
    val medicines = LinkedHashMap<String, JsonObject>()  // by local_id
    val checklists = LinkedHashMap<String, JsonObject>() // by local_id
    val completedUnits = LinkedHashMap<Int, String>()    // unit number -> completed_at
    var unit10Plan: JsonObject? = null
    var questionnaire: Map<String, Any?>? = null
    var questionnaireAnswers: JsonObject? = null
    val aiMessages = mutableListOf<Map<String, Any>>()
    val consultation = mutableListOf<Map<String, Any>>()
}

private class ApiError(val code: Int, message: String) : Exception(message)

private fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
private fun JsonObject.bool(key: String): Boolean = get(key)?.takeIf { !it.isJsonNull }?.asBoolean ?: false
private fun JsonObject.int(key: String): Int = get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0

/** The stand-in server. stop() then start() on the same instance rebinds the same port and keeps the state. */
class ApiStubServer(port: Int = 0) {
    var port = port
        private set
    private var server: HttpServer? = null
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val users = mutableListOf<User>()
    private val tokens = HashMap<String, User>()
    private val feedbacks = mutableListOf<Pair<Long, Map<String, Any>>>() // patient id (the circle) -> FeedbackDto
    private var nextId = 1L
    private val modules: List<JsonObject> by lazy {
        JsonParser.parseString(File("stubs/modules.json").readText()).asJsonArray.map { it.asJsonObject }
    }

    fun start(): ApiStubServer {
        // No executor: one thread serves every request in turn, so the state needs no locks.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        port = server!!.address.port
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val (code, data) = try {
            val text = ex.requestBody.bufferedReader().readText()
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val query = ex.requestURI.rawQuery?.split("&")?.associate { it.substringBefore("=") to it.substringAfter("=") }.orEmpty()
            val path = ex.requestURI.path.trim('/')
            200 to envelope("success", "OK", route(ex.requestMethod, path, body, query, ex.requestHeaders.getFirst("Authorization")))
        } catch (e: ApiError) {
            e.code to envelope("error", e.message ?: "", null)
        } catch (e: Exception) {
            400 to envelope("error", "Permintaan tidak valid: ${e.message}", null)
        }
        val bytes = gson.toJson(data).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun envelope(status: String, message: String, data: Any?) = mapOf("status" to status, "message" to message, "data" to data)

    private fun route(method: String, path: String, req: JsonObject, q: Map<String, String>, auth: String?): Any? {
        when ("$method $path") {
            "POST api/v1/auth/register" -> {
                val phone = req.str("phone_number")
                if (users.any { it.phone == phone }) throw ApiError(409, "Nomor HP $phone sudah terdaftar, silakan masuk")
                val u = User(nextId++, req.str("full_name"), phone, req.str("password"), req.str("role"))
                newCode(u)
                users += u
                return session(u)
            }
            "POST api/v1/auth/login" -> return session(
                users.find { it.phone == req.str("phone_number") && it.password == req.str("password") }
                    ?: throw ApiError(401, "Nomor HP atau kata sandi salah")
            )
        }
        val u = auth?.removePrefix("Bearer ")?.let { tokens[it] } ?: throw ApiError(401, "Sesi tidak valid, silakan masuk kembali")
        Regex("api/v1/modules/(\\d+)/(full-content|complete)").matchEntire(path)?.let { m ->
            val unit = modules.find { it.int("unit_number").toLong() == m.groupValues[1].toLong() }
                ?: throw ApiError(404, "Modul ${m.groupValues[1]} tidak ditemukan")
            val n = unit.int("unit_number")
            if (m.groupValues[2] == "full-content" && method == "GET") return moduleOf(u, unit)
            if (method == "POST") return mapOf("unit_id" to n, "is_completed" to true, "completed_at" to u.completedUnits.getOrPut(n) { now() })
        }
        return when ("$method $path") {
            "POST api/v1/health/glucose/sync" -> mapOf("synced_ids" to req.getAsJsonArray("readings").map { it.asJsonObject }.map { r ->
                val localId = r.str("local_id")
                val serverId = u.readings[localId]?.get("server_id")?.asLong ?: nextId++
                r.addProperty("server_id", serverId)
                u.readings[localId] = r
                mapOf("local_id" to localId, "server_id" to serverId)
            })
            "POST api/v1/health/medications/status" -> { u.medicines[req.str("local_id")] = req; null }
            "POST api/v1/health/daily-checklist" -> { u.checklists[req.str("local_id")] = req; null }
            "GET api/v1/health/calendar-summary" -> {
                val month = YearMonth.of(q.getValue("year").toInt(), q.getValue("month").toInt())
                val dates = u.readings.values.map { it.str("measured_at") } + (u.medicines.values + u.checklists.values).map { it.str("log_date") }
                // A month with nothing recorded is an empty list, so the app shows its own month.
                if (dates.none { it.startsWith(month.toString()) }) emptyList()
                else (1..month.lengthOfMonth()).map { daySummary(u, month.atDay(it).toString()) }
            }
            "GET api/v1/modules" -> modules.map { m ->
                val n = m.int("unit_number")
                mapOf("id" to n, "unit_number" to n, "title" to m.str("title"), "description" to m.str("description"),
                    "cultural_pillar_tag" to m.str("cultural_pillar_tag"), "is_completed" to (n in u.completedUnits), "completed_at" to u.completedUnits[n])
            }
            "POST api/v1/modules/unit10/submit-plan" -> { u.unit10Plan = req; null }
            "GET api/v1/questionnaire/status" -> u.questionnaire ?: mapOf("has_submitted" to false, "submitted_at" to null, "summary" to null)
            "POST api/v1/questionnaire/submit" -> {
                val knowledge = req.getAsJsonObject("knowledge_answers")
                val correct = KNOWLEDGE_KEY.count { (id, expected) -> knowledge.get(id)?.asBoolean == expected }
                fun answers(key: String) = req.getAsJsonObject(key).entrySet().map { it.value.asInt }
                fun mean(values: List<Int>) = if (values.isEmpty()) 0f else values.average().toFloat()
                val scores = mapOf(
                    "knowledge_score" to correct, "knowledge_percentage" to correct / 20f * 100f,
                    "attitude_score" to answers("attitude_answers").sum(),
                    "sdsca_total_score" to mean(answers("sdsca_answers")), "sdsca_breakdown" to null,
                    "whoqol_overall_score" to mean(answers("whoqol_answers")), "whoqol_breakdown" to null
                )
                u.questionnaireAnswers = req
                u.questionnaire = mapOf("has_submitted" to true, "submitted_at" to now(), "summary" to scores)
                mapOf("id" to nextId++, "scores" to scores)
            }
            "GET api/v1/chat/ai/messages" -> u.aiMessages
            "POST api/v1/chat/ai/send" -> {
                val prompt = req.str("message")
                val asked = u.aiMessages.filter { it["sender"] == "user" }.map { it["message"] }
                val latest = u.readings.values.maxByOrNull { it.str("measured_at") }?.get("glucose_value")?.asFloat
                val reply = "Tabeq ${u.fullName}, Anda bertanya: \"$prompt\"." +
                    (if (asked.isEmpty()) " Ini pertanyaan pertama Anda." else " Ini pertanyaan ke-${asked.size + 1}; sebelumnya: \"${asked.last()}\".") +
                    (latest?.let { " Gula darah terakhir Anda ${it.toInt()} mg/dL (${glucoseLabel(it)})." } ?: " Anda belum mencatat gula darah.")
                mapOf("user_message" to aiMessage(u, "user", prompt), "ai_reply" to aiMessage(u, "ai", reply))
            }
            "DELETE api/v1/chat/ai/clear" -> { u.aiMessages.clear(); null }
            "GET api/v1/chat/admin/messages" -> u.consultation
            "POST api/v1/chat/admin/send" -> mapOf(
                "id" to nextId++, "consultation_id" to u.id, "sender_id" to u.id, "sender_role" to u.role,
                "sender_name" to u.fullName, "message" to req.str("message"), "is_read" to false, "created_at" to now()
            ).also { u.consultation += it }
            "POST api/v1/family-pairing/generate-code" -> {
                newCode(u)
                mapOf("family_code" to u.familyCode, "expires_at" to u.codeExpiresAt.format(MINUTES))
            }
            "POST api/v1/family-pairing/link" -> {
                val code = req.str("family_code").trim().uppercase()
                val patient = users.find { it.role == "patient" && it !== u && it.familyCode == code && it.codeExpiresAt.isAfter(LocalDateTime.now()) }
                    ?: throw ApiError(404, "Kode keluarga $code tidak ditemukan atau sudah kedaluwarsa")
                u.linkedPatientId = patient.id
                u.linkedAt = now()
                userDto(u)
            }
            "POST api/v1/family-pairing/unlink" -> {
                // A family member leaves its patient; a patient releases all its partners.
                if (u.linkedPatientId != null) u.linkedPatientId = null
                else users.filter { it.linkedPatientId == u.id }.forEach { it.linkedPatientId = null }
                null
            }
            "GET api/v1/family/feedbacks" -> feedbacksOf(u)
            "POST api/v1/family/feedback" -> mapOf(
                "id" to nextId++, "author_name" to u.fullName, "role" to u.role, "message" to req.str("message"), "created_at" to now()
            ).also { feedbacks += (u.linkedPatientId ?: u.id) to it }
            "GET api/v1/family/patient-summary" -> patientSummary(u)
            else -> throw ApiError(404, "Tidak ada endpoint $method /$path")
        }
    }

    private fun session(u: User) = mapOf("user" to userDto(u), "token" to UUID.randomUUID().toString().also { tokens[it] = u })

    private fun userDto(u: User) = mapOf(
        "id" to u.id, "full_name" to u.fullName, "phone_number" to u.phone, "role" to u.role, "family_code" to u.familyCode,
        "family_code_expires_at" to u.codeExpiresAt.format(MINUTES), "linked_patient_id" to u.linkedPatientId
    )

    /** A fresh 6-character code ("SK" and four digits), valid for 24 hours. */
    private fun newCode(u: User) {
        do { u.familyCode = "SK${(1000..9999).random()}" } while (users.any { it !== u && it.familyCode == u.familyCode })
        u.codeExpiresAt = LocalDateTime.now().plusHours(24)
    }

    private fun moduleOf(u: User, m: JsonObject) = m.deepCopy().apply {
        val n = int("unit_number")
        addProperty("id", n)
        addProperty("video_url", "https://www.youtube.com/watch?v=sample$n")
        addProperty("audio_sasak_url", "audio_unit_${n}_sasak.mp3")
        addProperty("audio_id_url", "audio_unit_${n}_id.mp3")
        if (get("recipes") == null) add("recipes", JsonArray())
        addProperty("is_completed", n in u.completedUnits)
    }

    private fun aiMessage(u: User, sender: String, text: String) =
        mapOf<String, Any>("id" to nextId++, "sender" to sender, "message" to text, "created_at" to now()).also { u.aiMessages += it }

    private fun feedbacksOf(u: User) = feedbacks.filter { it.first == (u.linkedPatientId ?: u.id) }.map { it.second }.reversed()

    private fun dayAverage(u: User, date: String): Float? =
        u.readings.values.filter { it.str("measured_at").startsWith(date) }.map { it.get("glucose_value").asFloat }
            .takeIf { it.isNotEmpty() }?.average()?.toFloat()

    private fun daySummary(u: User, date: String): Map<String, Any?> {
        val avg = dayAverage(u, date)
        val checklist = u.checklists.values.lastOrNull { it.str("log_date") == date }
        return mapOf(
            "date" to date, "status" to (avg?.let(::dayStatus) ?: "no_data"), "avg_glucose" to avg,
            "missed_meds" to u.medicines.values.count { it.str("log_date") == date && !it.bool("is_taken") },
            "foot_care_completion" to if (checklist?.bool("foot_care_checked") == true) 100 else 0,
            "activity_done" to ((checklist?.int("activity_duration_minutes") ?: 0) > 0)
        )
    }

    /** FamilyPatientSummaryDto for the caller: a patient sees itself, a family member its linked patient. */
    private fun patientSummary(u: User): Map<String, Any?> {
        val p = if (u.role == "patient") u else users.find { it.id == u.linkedPatientId }
        val today = LocalDate.now()
        val latest = p?.readings?.values?.maxByOrNull { it.str("measured_at") }?.get("glucose_value")?.asFloat
        val meds = p?.medicines?.values?.filter { it.str("log_date") == today.toString() }.orEmpty()
        val checklist = p?.checklists?.values?.lastOrNull { it.str("log_date") == today.toString() }
        val critical = latest != null && (latest < 70f || latest > 250f)
        val partners = users.filter { p != null && it.linkedPatientId == p.id }
        return mapOf(
            "user_role" to u.role, "patient_id" to (p?.id ?: 0L), "patient_name" to (p?.fullName ?: ""),
            "family_code" to (p ?: u).familyCode, "family_code_expires_at" to (p ?: u).codeExpiresAt.format(MINUTES),
            "is_linked" to partners.isNotEmpty(),
            "latest_glucose" to latest, "latest_glucose_status" to latest?.let(::glucoseLabel), "is_critical" to critical,
            "critical_message" to if (critical) "Gula darah terakhir ${p!!.fullName} ${latest!!.toInt()} mg/dL (${glucoseLabel(latest)}). Segera hubungi pasien dan tenaga kesehatan." else null,
            "medication_adherence_percent" to if (meds.isEmpty()) 0 else meds.count { it.bool("is_taken") } * 100 / meds.size,
            "foot_check_completed_today" to (checklist?.bool("foot_care_checked") ?: false),
            "activity_duration_minutes" to (checklist?.int("activity_duration_minutes") ?: 0),
            "completed_units_count" to (p?.completedUnits?.size ?: 0),
            "history_7_days" to if (p == null) emptyList() else (6L downTo 0L).map { today.minusDays(it) }.map { d ->
                val avg = dayAverage(p, d.toString())
                mapOf("date" to d.toString(), "day_label" to DAY_LABELS[d.dayOfWeek.value - 1], "glucose_value" to avg, "status" to (avg?.let(::dayStatus) ?: "no_data"))
            },
            "recent_feedbacks" to feedbacksOf(u),
            "care_partners" to partners.map {
                mapOf("id" to it.id, "full_name" to it.fullName, "phone_number" to it.phone, "role" to it.role, "linked_at" to it.linkedAt)
            }
        )
    }

    private companion object {
        val MINUTES: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        val SECONDS: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        val DAY_LABELS = listOf("Sen", "Sel", "Rab", "Kam", "Jum", "Sab", "Min")
        // The same key as QuestionnaireRepository's offline scoring: statements 7, 11 and 18 are false.
        val KNOWLEDGE_KEY = (1..20).associate { "$it" to (it !in setOf(7, 11, 18)) }

        fun now(): String = LocalDateTime.now().format(SECONDS)
        // GlucoseLog.status's ranges: <70 low, ≤140 normal, ≤250 high, above that critical.
        fun glucoseLabel(v: Float) = when { v < 70f -> "Rendah"; v <= 140f -> "Normal"; v <= 250f -> "Tinggi"; else -> "Kritis" }
        fun dayStatus(avg: Float) = when { avg < 70f || avg > 250f -> "critical"; avg > 140f -> "warning"; else -> "normal" }
    }
}

fun main(args: Array<String>) {
    val server = ApiStubServer(args.getOrNull(0)?.toInt() ?: 8080).start()
    println("PelviTia API stand-in: http://127.0.0.1:${server.port}/ (Ctrl+C to stop)")
    Thread.currentThread().join()
}
