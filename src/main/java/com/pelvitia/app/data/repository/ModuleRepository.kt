package com.pelvitia.app.data.repository

import android.content.Context
import com.pelvitia.app.data.local.dao.ModuleProgressDao
import com.pelvitia.app.data.local.entity.ModuleProgressEntity
import com.pelvitia.app.data.remote.PelviTiaApiService
import com.pelvitia.app.data.remote.dto.ModuleFullContentDto
import com.pelvitia.app.data.remote.dto.ModuleListItemDto
import com.pelvitia.app.data.remote.dto.PersonalCarePlanJsonDto
import com.pelvitia.app.data.remote.dto.RecipeDto
import com.pelvitia.app.data.remote.dto.Unit10PlanSubmitRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

/**
 * Combines three sources of module state: the server, the Room progress table, and a string set in
 * SharedPreferences. It also keeps a static catalog used whenever the server gives no data. Public
 * suspend methods run on Dispatchers.IO, and the module-fetch, detail and completion methods always
 * return success; a plan the server did not take is a failure.
 */
class ModuleRepository(
    private val progressDao: ModuleProgressDao,
    private val apiService: PelviTiaApiService,
    context: Context
) {
    /**
     * Preferences file that holds only the "completed_unit_ids" string set. Every fetch, detail
     * and completion call reads it, so completions saved here stay available even when neither the
     * server nor Room can be reached.
     */
    private val prefs = context.getSharedPreferences("sasak_care_modules", Context.MODE_PRIVATE)

    // Katalog full konten statis (Konten Sasak & Mataram Kontekstual)
    private val allUnitsCatalog = listOf(
        ModuleFullContentDto(
            id = 1L, unitNumber = 1,
            title = "Mengenal DM & Nilai Normal",
            description = "Konsep dasar diabetes melitus, gejala klasik 3P, dan target kadar gula darah terkontrol.",
            videoUrl = "https://www.youtube.com/watch?v=sample1",
            audioUrlSasak = "audio_unit_1_sasak.mp3",
            audioUrlIndonesia = "audio_unit_1_id.mp3",
            caseStudyTitle = "Studi Kasus: Ibu Rini (52 th, Mataram)",
            caseStudyContent = "\"Awalnya saya sering merasa haus berlebih, lemas saat menenun, dan sering terbangun buang air kecil di malam hari. Setelah periksa ke Puskesmas, gula darah saya 260 mg/dL. Dengan memahami nilai normal di modul Sasak Care, saya kini rutin memantau target gula darah puasa di bawah 130 mg/dL.\"",
            recipes = emptyList(),
            isCompleted = true
        ),
        ModuleFullContentDto(
            id = 2L, unitNumber = 2,
            title = "DM dalam Kehidupan Budaya Sasak",
            description = "Menghilangkan stigma, penerimaan diri dengan sabar & syukur, serta integrasi nilai budaya Sasak.",
            videoUrl = "https://www.youtube.com/watch?v=sample2",
            audioUrlSasak = "audio_unit_2_sasak.mp3",
            audioUrlIndonesia = "audio_unit_2_id.mp3",
            caseStudyTitle = "Studi Kasus: Pak Joko (58 th, Narmada)",
            caseStudyContent = "\"Dulu saya merasa malu dan takut minum obat kimia karena mitos tetangga. Namun setelah belajar di Sasak Care tentang prinsip Betulung dan Ikhlas, saya menyadari menjaga kesehatan adalah ibadah dan amanah keluarga.\"",
            recipes = emptyList(),
            isCompleted = true
        ),
        ModuleFullContentDto(
            id = 3L, unitNumber = 3,
            title = "Sasak Food Care (Kuliner & Modifikasi)",
            description = "Panduan Piring Model T dan modifikasi kuliner khas Lombok: Pelecing, Ayam Taliwang, Jukut Ares.",
            videoUrl = "https://www.youtube.com/watch?v=sample3",
            audioUrlSasak = "audio_unit_3_sasak.mp3",
            audioUrlIndonesia = "audio_unit_3_id.mp3",
            caseStudyTitle = "Studi Kasus: Pak Haji (Mataram)",
            caseStudyContent = "\"Saya pikir makan sehat bagi orang Sasak itu hambar karena harus meninggalkan sambal dan terasi. Tapi setelah belajar modifikasi bumbu di Sasak Care, gula darah saya stabil 120-130 mg/dL tanpa kehilangan kenikmatan makanan khas Lombok.\"",
            recipes = listOf(
                RecipeDto(1L, "Pelecing Kangkung Sehat", "Pelecing Kangkung Sasak", "", "1 Porsi (100g kangkung, 1 sdm sambal tomat bakar)", "Gunakan terasi bakar secukupnya, kurangi garam, perbanyak perasan jeruk limau untuk memperkuat rasa tanpa natrium berlebih.", "Makan Siang / Malam"),
                RecipeDto(2L, "Ayam Taliwang Panggang Tanpa Kulit", "Manuk Taliwang Panggang", "", "1 Potong Dada Ayam (120g)", "Buang kulit ayam sebelum dipanggang untuk menurunkan lemak jenuh. Gunakan bumbu rempah tanpa tambahan gula berlebih.", "Makan Siang"),
                RecipeDto(3L, "Sayur Ares Batang Pisang Muda", "Jukut Ares Sasak", "", "1 Mangkuk Sedang (150ml)", "Gunakan santan encer atau kaldu ayam tanpa lemak. Kaya serat pangan yang memperlambat penyerapan glukosa.", "Makan Siang"),
                RecipeDto(4L, "Beberuk Terong Segar Sehat", "Beberuk Terong Sasak", "", "1 Piring Kecil (75g terong & kacang panjang)", "Kacang panjang dan terong mentah segar, cabai rawit, tomat bakar tanpa minyak goreng.", "Lauk Pendamping")
            ),
            isCompleted = true
        ),
        ModuleFullContentDto(
            id = 4L, unitNumber = 4,
            title = "Sasak Family Care Partner",
            description = "Peran aktif keluarga sebagai Care Partner pendamping, pairing 6 digit kode, dan dukungan emosional.",
            videoUrl = "https://www.youtube.com/watch?v=sample4",
            audioUrlSasak = "audio_unit_4_sasak.mp3",
            audioUrlIndonesia = "audio_unit_4_id.mp3",
            caseStudyTitle = "Studi Kasus: Keluarga Ibu Wati (Praya)",
            caseStudyContent = "\"Sebagai anak, saya memasukkan kode pairing 6 digit Ibu ke aplikasi saya. Setiap kali Ibu mencatat gula darah atau minum obat, saya mendapat pembaruan sehingga kami saling menguatkan setiap hari.\"",
            recipes = emptyList(),
            isCompleted = true
        ),
        ModuleFullContentDto(
            id = 5L, unitNumber = 5,
            title = "Sasak Activity Care",
            description = "Aktivitas fisik terukur berakar kearifan lokal: bertani, berkebun, dan jalan santai pagi 30 menit.",
            videoUrl = "https://www.youtube.com/watch?v=sample5",
            audioUrlSasak = "audio_unit_5_sasak.mp3",
            audioUrlIndonesia = "audio_unit_5_id.mp3",
            caseStudyTitle = "Studi Kasus: Pak Hadi (60 th, Selong)",
            caseStudyContent = "\"Saya membiasakan jalan santai keliling desa 30 menit setiap habis Subuh. Tubuh terasa segar, tidur nyenyak, dan gula darah stabil 115 mg/dL.\"",
            recipes = emptyList(),
            isCompleted = false
        ),
        ModuleFullContentDto(
            id = 6L, unitNumber = 6,
            title = "Sasak Spiritual & Social Care",
            description = "Strategi menjaga porsi saat Begawe/Roah, serta doa & zikir koping spiritual menurunkan stres.",
            videoUrl = "https://www.youtube.com/watch?v=sample6",
            audioUrlSasak = "audio_unit_6_sasak.mp3",
            audioUrlIndonesia = "audio_unit_6_id.mp3",
            caseStudyTitle = "Studi Kasus: Ibu Lestari (55 th, Lombok Barat)",
            caseStudyContent = "\"Saat menghadiri acara Begawe kerabat, saya memilih sayuran dan lauk panggang, serta menolak jaje manis secara sopan. Zikir setelah sholat juga membuat hati tenang dan gula darah tidak melonjak karena stres.\"",
            recipes = emptyList(),
            isCompleted = false
        ),
        ModuleFullContentDto(
            id = 7L, unitNumber = 7,
            title = "Kepatuhan Terapi & Obat DM",
            description = "Aturan konsumsi obat oral & insulin, jadwal teratur, serta pencegahan putus obat mandiri.",
            videoUrl = "https://www.youtube.com/watch?v=sample7",
            audioUrlSasak = "audio_unit_7_sasak.mp3",
            audioUrlIndonesia = "audio_unit_7_id.mp3",
            caseStudyTitle = "Studi Kasus: Pak Dedi (49 th, Cakranegara)",
            caseStudyContent = "\"Dulu saya sering lupa minum obat setelah makan malam. Sejak menyalakan alarm pengingat obat Sasak Care, saya tidak pernah terlewat dan HbA1c saya turun ke angka 6.8%.\"",
            recipes = emptyList(),
            isCompleted = false
        ),
        ModuleFullContentDto(
            id = 8L, unitNumber = 8,
            title = "Perawatan Kaki Diabetik Sasak",
            description = "5 Langkah inspeksi telapak kaki harian, teknik potong kuku lurus, dan senam kaki mandiri.",
            videoUrl = "https://www.youtube.com/watch?v=sample8",
            audioUrlSasak = "audio_unit_8_sasak.mp3",
            audioUrlIndonesia = "audio_unit_8_id.mp3",
            caseStudyTitle = "Studi Kasus: Kakek Tono (63 th, Lombok Tengah)",
            caseStudyContent = "\"Penyandang diabetes sering mengalami mati rasa di kaki. Dengan memeriksa sela-sela jari kaki setiap malam menggunakan cermin kecil, saya bisa mendeteksi luka lecet kecil sebelum berkembang menjadi borok parah.\"",
            recipes = emptyList(),
            isCompleted = false
        ),
        ModuleFullContentDto(
            id = 9L, unitNumber = 9,
            title = "Pemantauan Gula Darah Mandiri",
            description = "Interpretasi hasil cek mandiri, penanganan darurat hipoglikemia (Rule of 15), dan tanda bahaya.",
            videoUrl = "https://www.youtube.com/watch?v=sample9",
            audioUrlSasak = "audio_unit_9_sasak.mp3",
            audioUrlIndonesia = "audio_unit_9_id.mp3",
            caseStudyTitle = "Studi Kasus: Pak Iwan (54 th, Tanjung)",
            caseStudyContent = "\"Suatu sore saya merasa gemetar, berkeringat dingin, dan pandangan kabur. Mengingat materi Sasak Care tentang Hipoglikemia (<70 mg/dL), anak saya segera memberi 1/2 gelas teh manis dan dalam 15 menit kondisi saya pulih aman.\"",
            recipes = emptyList(),
            isCompleted = false
        ),
        ModuleFullContentDto(
            id = 10L, unitNumber = 10,
            title = "Rencana Perawatan Diri Sasak",
            description = "Integrasi 6 pilar mandiri, perumusan target Personal Care Plan, dan komitmen sehat bersama keluarga.",
            videoUrl = "https://www.youtube.com/watch?v=sample10",
            audioUrlSasak = "audio_unit_10_sasak.mp3",
            audioUrlIndonesia = "audio_unit_10_id.mp3",
            caseStudyTitle = "Studi Kasus: Komitmen Bersama Sasak Care",
            caseStudyContent = "\"Dengan menyelesaikan 10 Unit modul Sasak Care, saya bersama keluarga kini memiliki rencana perawatan diri yang jelas untuk menjaga gula darah, pola makan Sasak sehat, aktivitas fisik, dan pemeriksaan kaki setiap hari.\"",
            recipes = emptyList(),
            isCompleted = false
        )
    )

    /**
     * Returns the saved set of completed ids as strings. If the key has never been written, the
     * result is the set "1" to "4", so a fresh install shows the first four units as done. Once
     * any set has been saved, that default no longer applies.
     */
    fun getLocalCompletedModuleIds(): Set<String> {
        return prefs.getStringSet("completed_unit_ids", null) ?: setOf("1", "2", "3", "4")
    }

    /**
     * Replaces the whole stored set rather than adding to it, so callers must pass the complete
     * set. apply() updates the in-memory preferences at once and writes to disk asynchronously.
     */
    private fun saveLocalCompletedModuleIds(set: Set<String>) {
        prefs.edit().putStringSet("completed_unit_ids", set).apply()
    }

    /**
     * Makes no server call. The rows come only from what fetchModulesFromServer, completeModule
     * and markAllModulesCompleted have written for this user.
     */
    fun getLocalModuleProgress(userId: Long): Flow<List<ModuleProgressEntity>> {
        return progressDao.getAllProgressFlow(userId)
    }

    /**
     * Tries the server list first and falls back to the static catalog. The fallback is used when
     * the call throws, when the response is not successful, or when the body or its data is null.
     * Every path shown ends in Result.success, so the Result alone does not tell a caller whether
     * the list came from the server or from the catalog.
     */
    suspend fun fetchModulesFromServer(userId: Long): Result<List<ModuleListItemDto>> = withContext(Dispatchers.IO) {
        // The set is read once, before the network call, so a completion saved while the request
        // is in flight is not reflected in this result.
        val completedSet = getLocalCompletedModuleIds()
        try {
            // The request carries no user id. userId is used only to tag the rows written to Room
            // below.
            val response = apiService.getModules()
            if (response.isSuccessful) {
                val serverList = response.body()?.data
                if (serverList != null) {
                    // Kombinasikan status selesai server dengan lokal offline
                    val mergedList = serverList.map { module ->
                        val remoteCompleted = module.isCompleted
                        // A saved entry matches either form. For example, a saved "3" marks both
                        // the module whose id is 3 and the one whose unitNumber is 3, even when
                        // the server gives those two numbers to different modules.
                        val localCompleted = completedSet.contains(module.id.toString()) || completedSet.contains(module.unitNumber.toString())
                        // Completion is the OR of both sources. A module done on the server stays
                        // done even if the local set lacks it, and a local completion the server
                        // has not recorded still shows as done.
                        module.copy(isCompleted = remoteCompleted || localCompleted)
                    }

                    // Each merged module becomes one progress row for this user, and the row
                    // carries the merged completion flag rather than the raw server value.
                    val entities = mergedList.map { module ->
                        ModuleProgressEntity(module.id, userId, module.unitNumber, module.title, module.description, module.isCompleted)
                    }
                    // Only the server path writes the list to Room; the catalog fallback below
                    // leaves the table unchanged. Because insertAll sits inside the try, an
                    // exception from it sends control to the fallback, and the catalog outline is
                    // returned instead of the server list.
                    progressDao.insertAll(entities)
                    return@withContext Result.success(mergedList)
                }
            }
        } catch (e: Exception) {
            // offline fallback
        }

        // Outline urutan daftar modul standar Sasak Care
        val outlineModules = allUnitsCatalog.map { unit ->
            val isDone = completedSet.contains(unit.id.toString()) || completedSet.contains(unit.unitNumber.toString())
            // Built from the catalog with the same id-or-unit-number match as the server path. The
            // catalog's own hardcoded isCompleted values are not used here.
            ModuleListItemDto(
                id = unit.id,
                unitNumber = unit.unitNumber,
                title = unit.title,
                description = unit.description,
                culturalPillarTag = when (unit.unitNumber) {
                    // The pillar tag depends only on the unit number. For example, unit 8 hits the
                    // 7, 8, 9 branch and gets "Self-Care", while unit 10, or any number outside 1
                    // to 9, takes the else branch.
                    1, 2 -> "Sasak Knowledge"
                    3 -> "Sasak Food Care"
                    4 -> "Sasak Family Care"
                    5 -> "Sasak Activity Care"
                    6 -> "Sasak Spiritual"
                    7, 8, 9 -> "Self-Care"
                    else -> "Integrasi Pilar"
                },
                isCompleted = isDone
            )
        }
        return@withContext Result.success(outlineModules)
    }

    /**
     * Loads one module's full content using the same pattern as the list: server data when
     * present, otherwise a catalog entry. Every path shown returns success.
     */
    suspend fun getModuleDetail(moduleId: Long): Result<ModuleFullContentDto> = withContext(Dispatchers.IO) {
        val completedSet = getLocalCompletedModuleIds()
        // Only the id form is looked up here. The unit-number form that fetchModulesFromServer
        // also accepts is not consulted.
        val localStatus = completedSet.contains(moduleId.toString())

        try {
            val response = apiService.getModuleFullContent(moduleId)
            if (response.isSuccessful) {
                val detail = response.body()?.data
                if (detail != null) {
                    // The server's flag is ORed with the local one, so a module completed locally
                    // shows as done even when the server reports it incomplete.
                    return@withContext Result.success(detail.copy(isCompleted = detail.isCompleted || localStatus))
                }
            }
        } catch (e: Exception) {
            // fallback ke katalog lokal
        }

        // The fallback matches by id or by unit number. If neither matches (for example, moduleId
        // 42), the first catalog entry, unit 1, is returned instead of a failure.
        val targetFallback = allUnitsCatalog.find { it.id == moduleId || it.unitNumber.toLong() == moduleId }
            ?: allUnitsCatalog.first()
        // The catalog's hardcoded flag is replaced by the local status. With the default set, unit
        // 3 therefore shows complete and unit 5 incomplete.
        return@withContext Result.success(targetFallback.copy(isCompleted = localStatus))
    }

    /**
     * Records a completion in three places, in this order: preferences, then Room, then the
     * server. Errors from Room and from the server are swallowed and the method returns success in
     * every case, so the result does not tell the caller whether Room or the server took the
     * update.
     */
    suspend fun completeModule(moduleId: Long, userId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        // toMutableSet makes a new set, so adding to it leaves the set returned by
        // SharedPreferences untouched. The new set is then saved whole.
        val completedSet = getLocalCompletedModuleIds().toMutableSet()
        completedSet.add(moduleId.toString())
        saveLocalCompletedModuleIds(completedSet)

        try {
            // The row reuses the module id as its unit number and builds its title from that id.
            // For example, moduleId 5 gives unit 5 titled "Unit 5", with an empty description.
            progressDao.insertOrUpdate(ModuleProgressEntity(moduleId, userId, moduleId.toInt(), "Unit $moduleId", "", true))
        } catch (e: Exception) {}

        try {
            // Only a thrown exception is caught here; the response itself is never read.
            apiService.completeModule(moduleId)
        } catch (e: Exception) {}
        return@withContext Result.success(Unit)
    }

    /**
     * Overwrites the stored set with exactly "1" to "10", so any other ids saved earlier are
     * dropped from preferences.
     */
    suspend fun markAllModulesCompleted(userId: Long): Result<Unit> = withContext(Dispatchers.IO) {
        val allIds = (1..10).map { it.toString() }.toSet()
        saveLocalCompletedModuleIds(allIds)

        // Each unit gets its own Room write and server call, and the failures of each step are
        // ignored separately. One failing unit therefore does not stop the loop, which makes up to
        // ten sequential server calls on the IO dispatcher.
        for (i in 1..10) {
            try {
                // The loop counter serves as both the row id and the unit number. This matches the
                // catalog, where id equals unitNumber for all ten units.
                progressDao.insertOrUpdate(ModuleProgressEntity(i.toLong(), userId, i, "Unit $i", "", true))
            } catch (e: Exception) {}

            try {
                apiService.completeModule(i.toLong())
            } catch (e: Exception) {}
        }
        return@withContext Result.success(Unit)
    }

    /**
     * The only method here that can report failure. Success requires a successful HTTP response; a
     * thrown exception and an unsuccessful status both fall through to the failure below. Nothing
     * is stored locally, so this class does not keep a failed plan for a later retry.
     */
    suspend fun submitUnit10Plan(reflection: String, plan: PersonalCarePlanJsonDto): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.submitUnit10Plan(Unit10PlanSubmitRequest(reflection, plan))
            if (response.isSuccessful) {
                return@withContext Result.success(Unit)
            }
        } catch (e: Exception) {
            // kegagalan kirim dilaporkan ke pemanggil
        }
        // The failure carries a fixed message and drops both the caught exception and the response
        // status. Callers therefore receive the same error for network and server problems.
        return@withContext Result.failure(Exception("Rencana belum terkirim"))
    }
}
