/*
 * Defines a constant, in-memory list of ModuleListItemDto entries. Nothing here loads, caches or
 * changes it, and every read returns the same list instance.
 */
package com.pelvitia.app.ui.screens.modules

import com.pelvitia.app.data.remote.dto.ModuleListItemDto

/** The ten units of the Sasak Care course, as the hub lists them before the server answers. */
object KnowledgeContent {
    /**
     * Arguments are positional and must follow ModuleListItemDto's constructor order. In every
     * entry the first two numbers are equal, running from 1 to 10 in list order. The trailing flag
     * is true for entries 1 to 4 and false for entries 5 to 10.
     */
    val modules = listOf(
        ModuleListItemDto(1, 1,  "Mengenal DM & Nilai Normal", "Konsep dasar diabetes, gejala 3P, dan target gula darah", "Sasak Knowledge", true),
        ModuleListItemDto(2, 2,  "DM dalam Kehidupan Sasak", "Pola hidup sehat selaras budaya Sasak & penerimaan diri", "Sasak Knowledge", true),
        ModuleListItemDto(3, 3,  "Sasak Food Care (Kuliner & Modifikasi)", "Modifikasi Pelecing, Ayam Taliwang, Jukut Ares, Beberuk", "Sasak Food Care", true),
        ModuleListItemDto(4, 4,  "Sasak Family Care Partner", "Peran aktif keluarga, pairing 6 digit kode, kasih sayang", "Sasak Family Care", true),
        ModuleListItemDto(5, 5,  "Sasak Activity Care", "Aktivitas harian bertani, berkebun, jalan sehat pagi 30 menit", "Sasak Activity Care", false),
        ModuleListItemDto(6, 6,  "Sasak Spiritual & Social Care", "Tips porsi acara Begawe/Roah, doa & zikir koping stres", "Sasak Spiritual", false),
        ModuleListItemDto(7, 7,  "Kepatuhan Terapi & Obat DM", "Aturan minum OAD & insulin, jadwal rutin, cegah putus obat", "Self-Care", false),
        ModuleListItemDto(8, 8,  "Perawatan Kaki Diabetik Sasak", "5 Langkah inspeksi kaki harian, potong kuku, & senam kaki", "Self-Care", false),
        ModuleListItemDto(9, 9,  "Pemantauan Gula Darah Mandiri", "Cek mandiri, penanganan darurat Hipoglikemia (Rule of 15)", "Self-Care", false),
        ModuleListItemDto(10, 10, "Rencana Perawatan Diri Sasak", "Integrasi 6 pilar mandiri & formulir Personal Care Plan", "Integrasi Pilar", false)
    )
}
