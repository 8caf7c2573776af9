/*
 * Keeps two chat logs in memory, one with an AI assistant and one with a health-worker
 * consultation thread, and syncs them with the remote API service. Each suspend method switches to
 * the IO dispatcher and tries the network call. On a non-successful response, a missing body or an
 * exception, it falls back to the local list. The AI log is seeded with a greeting at
 * construction, and when a send to the AI fails, a keyword-matched offline reply takes the
 * server's place. Consultation sends are added locally first and withdrawn when the server returns
 * no message.
 */
package com.pelvitia.app.data.repository

import com.pelvitia.app.data.remote.PelviTiaApiService
import com.pelvitia.app.data.remote.dto.AiChatMessageDto
import com.pelvitia.app.data.remote.dto.AiChatSendRequest
import com.pelvitia.app.data.remote.dto.ConsultationMessageDto
import com.pelvitia.app.data.remote.dto.SendConsultationRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both logs belong to the instance, so a new repository starts again from the seed greeting and an
 * empty consultation thread.
 */
class ChatRepository(private val apiService: PelviTiaApiService) {

    /**
     * A non-empty server history replaces this list wholesale, and sends append to it; callers
     * only receive copies made with toList.
     */
    private val localAiMessages = mutableListOf<AiChatMessageDto>()
    /**
     * Starts empty, and is filled from the server or seeded with a welcome message after a fetch
     * that yields nothing.
     */
    private val localConsultationMessages = mutableListOf<ConsultationMessageDto>()

    init {
        // Gives the AI log a greeting with id 1, so getAiHistory has something to return before
        // any server data arrives.
        if (localAiMessages.isEmpty()) {
            localAiMessages.add(
                AiChatMessageDto(
                    id = 1L,
                    role = "ai",
                    content = "Tabeq, Salam Sehat Sasak Care! 🌿\n\nSaya adalah **Asisten AI Diabetes Sasak Care**. Saya siap membantu menjawab pertanyaan Anda seputar:\n• Target kadar gula darah normal\n• Panduan kuliner & pola makan Sasak sehat\n• Aturan minum obat diabetes & insulin\n• 5 Langkah perawatan kaki diabetik harian\n• Pertolongan darurat gula darah drop (*Rule of 15*)\n• Tips hadir di acara adat Begawe/Roah\n\nAda yang bisa saya bantu hari ini?",
                    timestamp = getCurrentTimestamp()
                )
            )
        }
    }

    // --- FITUR CHATTING AI ---

    suspend fun getAiHistory(): Result<List<AiChatMessageDto>> = withContext(Dispatchers.IO) {
        // Any exception is swallowed, so this method returns success in every case, carrying
        // whatever the local list holds.
        try {
            val response = apiService.getAiChatMessages()
            if (response.isSuccessful) {
                val remoteList = response.body()?.data
                // A null or empty server list leaves the local log untouched, so the greeting and
                // any offline exchanges survive an empty server history.
                if (!remoteList.isNullOrEmpty()) {
                    localAiMessages.clear()
                    localAiMessages.addAll(remoteList)
                }
            }
        } catch (e: Exception) {
            // Failover lokal
        }
        Result.success(localAiMessages.toList())
    }

    /**
     * Returns success on every path, with either the server's reply or an offline one; userName
     * only appears in the offline default answer.
     */
    suspend fun sendAiMessage(prompt: String, userName: String): Result<AiChatMessageDto> = withContext(Dispatchers.IO) {
        // Simpan pesan User secara lokal terlebih dahulu
        val userMsg = AiChatMessageDto(
            id = System.currentTimeMillis(),
            role = "user",
            content = prompt,
            timestamp = getCurrentTimestamp()
        )
        // The user message is appended before the request and is never removed, so it stays in the
        // log whether or not the server answers.
        localAiMessages.add(userMsg)

        try {
            val response = apiService.sendAiChatMessage(AiChatSendRequest(prompt))
            if (response.isSuccessful) {
                val data = response.body()?.data
                if (data != null) {
                    // Only the AI reply from the server payload is stored; the locally built user
                    // message is kept as it is.
                    val aiReply = data.aiReply
                    localAiMessages.add(aiReply)
                    return@withContext Result.success(aiReply)
                }
            }
        } catch (e: Exception) {
            // Masuk ke Fallback Heuristik AI Sasak
        }

        // Generate jawaban otomatis AI Sasak Diabetes secara offline
        val fallbackReplyText = generateOfflineAiDiabetesReply(prompt, userName)
        // The id is the current millis plus one. If the user message was built in the same
        // millisecond, say at 5000, the two ids come out as 5000 and 5001.
        val fallbackAiMsg = AiChatMessageDto(
            id = 1L + System.currentTimeMillis(),
            role = "ai",
            content = fallbackReplyText,
            timestamp = getCurrentTimestamp()
        )
        localAiMessages.add(fallbackAiMsg)
        return@withContext Result.success(fallbackAiMsg)
    }

    suspend fun clearAiHistory(): Result<Unit> = withContext(Dispatchers.IO) {
        // The server's result is ignored, so the local reset below happens whether the call
        // succeeds, fails or throws.
        try {
            apiService.clearAiChatHistory()
        } catch (e: Exception) {
            // Bersihkan lokal
        }
        // After clearing, a single notice is added, so the AI history holds exactly one message
        // once this returns.
        localAiMessages.clear()
        localAiMessages.add(
            AiChatMessageDto(
                id = System.currentTimeMillis(),
                role = "ai",
                content = "Riwayat percakapan telah dibersihkan. Tabeq, silakan tanyakan pertanyaan baru seputar diabetes dan perawatan diri Sasak Care! 🌿",
                timestamp = getCurrentTimestamp()
            )
        )
        return@withContext Result.success(Unit)
    }

    // --- FITUR CHATTING ADMIN / NAKES ---

    suspend fun getAdminConsultationMessages(): Result<List<ConsultationMessageDto>> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getAdminConsultationMessages()
            if (response.isSuccessful) {
                val remoteList = response.body()?.data
                // Unlike the AI history, an empty server list is accepted here and empties the
                // local thread; only a null body or a failure falls through to the local fallback.
                if (remoteList != null) {
                    localConsultationMessages.clear()
                    localConsultationMessages.addAll(remoteList)
                    // Hands back the server's list itself rather than the copy used on the
                    // fallback path.
                    return@withContext Result.success(remoteList)
                }
            }
        } catch (e: Exception) {
            // Failover ke konsultasi lokal
        }
        // The welcome is only added when nothing is held locally, so repeated failed fetches do
        // not stack copies of it.
        if (localConsultationMessages.isEmpty()) {
            localConsultationMessages.add(
                ConsultationMessageDto(
                    id = 100L,
                    consultationId = 1L,
                    senderId = 999L,
                    senderRole = "admin",
                    senderName = "Nakes Puskesmas",
                    message = "Tabeq Bapak/Ibu, selamat datang di layanan Konsultasi Langsung Sasak Care. Anda dapat berkonsultasi mengenai hasil gula darah, keluhan fisik, dan jadwal pengobatan langsung kepada Tenaga Kesehatan kami.",
                    isRead = true,
                    timestamp = getCurrentTimestamp()
                )
            )
        }
        return@withContext Result.success(localConsultationMessages.toList())
    }

    suspend fun sendAdminConsultation(text: String, userName: String): Result<ConsultationMessageDto> = withContext(Dispatchers.IO) {
        // The consultationId and senderId are fixed at 1, and the message is marked read from the
        // start.
        val newMsg = ConsultationMessageDto(
            id = System.currentTimeMillis(),
            consultationId = 1L,
            senderId = 1L,
            senderRole = "patient",
            senderName = userName,
            message = text,
            isRead = true,
            timestamp = getCurrentTimestamp()
        )
        // If the send succeeds, this local copy stays in the list, while the server's message is
        // returned to the caller without being stored.
        localConsultationMessages.add(newMsg)

        try {
            val response = apiService.sendAdminConsultationMessage(SendConsultationRequest(text))
            if (response.isSuccessful) {
                val data = response.body()?.data
                if (data != null) {
                    return@withContext Result.success(data)
                }
            }
        } catch (e: Exception) {
            // Fallback
        }
        // Not delivered (a failed send or no body): the local copy goes, and the caller is told.
        localConsultationMessages.remove(newMsg)
        // The failure carries an Indonesian text saying the message has not been sent, which
        // callers can show directly.
        return@withContext Result.failure(Exception("Pesan belum terkirim"))
    }

    // --- UTILITIES & OFFLINE AI SASAK DIABETES KNOWLEDGE BASE ---

    private fun getCurrentTimestamp(): String {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // calls. The output uses the default time zone and locale in the pattern year-month-day
        // hour:minute:second.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date())
    }

    private fun generateOfflineAiDiabetesReply(prompt: String, userName: String): String {
        // Lowercasing makes the keyword checks case-insensitive, so "GDP" matches "gdp". The
        // checks are plain substring tests, so a keyword also matches inside a longer word.
        val p = prompt.lowercase(Locale.getDefault())

        // The first matching branch wins, so order decides the answer: the hypoglycemia signs are
        // checked before "gula", so a prompt like "gula drop" gets the first-aid steps.
        return when {
            // 1. Hipoglikemia / Gula Drop / Rule of 15
            p.contains("hipoglikemia") || p.contains("drop") || p.contains("gemetar") || p.contains("keringat dingin") || p.contains("rule of 15") || p.contains("pusing") -> 
                "🚨 **Pertolongan Pertama Hipoglikemia (Gula Darah < 70 mg/dL):**\n\n" +
                "**Gejala:** Gemetar, keluar keringat dingin, jantung berdebar, pusing melayang.\n\n" +
                "**Langkah Aturan 15 (*Rule of 15*):**\n" +
                "1. Minum **1/2 gelas teh manis** (atau 3 sendok teh gula dilarutkan air).\n" +
                "2. Istirahat duduk tenang selama **15 menit**.\n" +
                "3. Cek kembali gula darah Anda.\n" +
                "4. Jika masih < 70 mg/dL, ulangi minum teh manis 1/2 gelas lagi.\n" +
                "5. Jika sudah aman, makan makanan utama atau camilan sehat berserat."

            // 2. Target Kadar Gula (GDP, GDS, HbA1c)
            p.contains("gula") || p.contains("normal") || p.contains("target") || p.contains("gdp") || p.contains("gds") || p.contains("hba1c") -> 
                "🎯 **Target Kadar Gula Darah Terkontrol (Sasak Care):**\n\n" +
                "1. **Gula Darah Puasa (GDP):** 80 – 130 mg/dL (puasa 8 jam).\n" +
                "2. **Gula Darah 2 Jam PP:** < 180 mg/dL.\n" +
                "3. **Gula Darah Sewaktu (GDS):** 100 – 140 mg/dL.\n" +
                "4. **HbA1c:** < 7.0%.\n\n" +
                "⚠️ **Kondisi Khusus:**\n" +
                "• **< 70 mg/dL:** Hipoglikemia (terapkan *Rule of 15* minum 1/2 gelas teh manis).\n" +
                "• **> 250 mg/dL:** Hiperglikemia tinggi, perbanyak air putih & hubungi Nakes."

            // 3. Panduan Kuliner Sasak / Diet / Piring Model T
            p.contains("makan") || p.contains("resep") || p.contains("pelecing") || p.contains("taliwang") || p.contains("ares") || p.contains("beberuk") || p.contains("begawe") || p.contains("roah") || p.contains("diet") -> 
                "🥗 **Panduan Piring Model T & Kuliner Sasak Sehat:**\n\n" +
                "• **1/2 Piring:** Sayuran segar/rebus (kangkung, terong, jukut ares batang pisang, daun kelor).\n" +
                "• **1/4 Piring:** Karbohidrat sedang (1 centong nasi merah/putih).\n" +
                "• **1/4 Piring:** Protein sehat (ikan laut bakar, tempe, tahu, ayam panggang tanpa kulit).\n\n" +
                "**Tips Kuliner Lombok:**\n" +
                "• **Pelecing Kangkung:** Kurangi garam & terasi bakar, perbanyak perasan jeruk limau segar.\n" +
                "• **Acara Begawe/Roah:** Ambil lauk bakar & sayur bening, tolak minuman sirup manis berlebih secara sopan (*solah*)."

            // 4. Obat Oral / Insulin / Metformin / Glimepiride
            p.contains("obat") || p.contains("metformin") || p.contains("insulin") || p.contains("glimepiride") -> 
                "💊 **Aturan Minum Obat & Terapi Insulin:**\n\n" +
                "1. **Metformin:** Diminum **bersamaan atau segera sesudah makan** untuk menghindari mual.\n" +
                "2. **Glimepiride:** Diminum **15 – 30 menit sebelum sarapan pagi**.\n" +
                "3. **Insulin:** Disuntikkan rutin sesuai jadwal dengan rotasi lokasi suntikan (jarak 2 jari dari pusar / paha).\n" +
                "4. **Penting:** Jangan pernah menghentikan obat sendiri meskipun badan terasa segar!"

            // 5. Perawatan Kaki Diabetik
            p.contains("kaki") || p.contains("luka") || p.contains("cantengan") || p.contains("kuku") || p.contains("sandal") || p.contains("sepatu") -> 
                "🦶 **5 Langkah Perawatan Kaki Diabetik Sasak:**\n\n" +
                "1. Periksa telapak dan sela jari kaki setiap malam menggunakan cermin.\n" +
                "2. Cuci kaki dengan air hangat kuku & sabun lembut.\n" +
                "3. Keringkan sempurna terutama di sela-sela jari kaki.\n" +
                "4. Oleskan lotion pada telapak & tumit (hindari sela jari).\n" +
                "5. Potong kuku kaki lurus rata (jangan melengkung dalam).\n\n" +
                "⚠️ **Wajib:** Selalu gunakan sandal/alas kaki tertutup empuk di dalam maupun luar rumah!"

            // Default Response Umum
            else -> 
                "🌿 **Panduan Manajemen Mandiri Diabetes (Sasak Care):**\n\n" +
                "Tabeq Bapak/Ibu $userName, terapkan **6 Pilar Mandiri Sasak Care**:\n" +
                "1. Pahami target kadar gula darah (GDP 80-130 mg/dL).\n" +
                "2. Pola makan Piring Model T & modifikasi kuliner Sasak sehat.\n" +
                "3. Aktivitas fisik jalan pagi 30 menit setiap hari.\n" +
                "4. Kepatuhan minum obat & terapi insulin tepat waktu.\n" +
                "5. Pemeriksaan & perawatan kaki harian dengan alas kaki pelindung.\n" +
                "6. Dukungan keluarga pendamping & koping spiritual (zikir & doa).\n\n" +
                "💬 *Ada hal spesifik lain seputar diabetes yang ingin Anda ketahui?*"
        }
    }
}
