/*
 * Holds the state of the unit 10 reflection and care-plan screen as a data class whose defaults
 * prefill every plan field with Indonesian text. Each change yields a new copy. healthChecklist is
 * a getter, so its six rows are rebuilt from the current fields on every read. A row is ticked
 * only while its field has non-whitespace text: clearing dietGoal to "" or "  " unticks the diet
 * row, and its label then reads "Pola makan: " followed by that blank text.
 */
package com.pelvitia.app.ui.screens.unit10

/**
 * UI State Reflection & Contextual Mastery Unit 10.
 */
data class Unit10UiState(
    val reflectionText: String = "Dengan memahami nilai kearifan lokal Sasak dan pedoman medis, saya bertekad menjaga kesehatan demi keluarga dan ibadah yang lebih baik.",
    val targetGlucose: String = "70 - 140 mg/dL",
    val dietGoal: String = "Modifikasi masakan Sasak (rendah garam & terasi bakar, kurangi santan kental, nasi merah)",
    val activityPlan: String = "Jalan pagi 30 menit setiap hari setelah Sholat Subuh & berkebun ringan",
    val footCareCommitment: String = "Inspeksi telapak kaki setiap malam sebelum tidur dan gunakan alas kaki lembut",
    val familySupportRole: String = "Anak/Keluarga mengingatkan jadwal obat jam 19:00 dan menemani cek gula darah",
    val emergencyContact: String = "Puskesmas Mataram / Bidan Desa (0800-0000-0000)",
    
    val preScores: List<Int> = listOf(70, 65, 80, 75, 70),
    val postScores: List<Int> = listOf(95, 90, 100, 95, 90),
    
    val additionalPlan: String = "",

    val isSubmitted: Boolean = false,
    val isSubmitting: Boolean = false
) {
    /** The plan's parts, ticked once filled in. */
    val healthChecklist: List<ChecklistItem>
        get() = listOf(
            ChecklistItem("Target glukosa: $targetGlucose", targetGlucose.isNotBlank()),
            ChecklistItem("Pola makan: $dietGoal", dietGoal.isNotBlank()),
            ChecklistItem("Aktivitas fisik: $activityPlan", activityPlan.isNotBlank()),
            ChecklistItem("Perawatan kaki: $footCareCommitment", footCareCommitment.isNotBlank()),
            ChecklistItem("Dukungan keluarga: $familySupportRole", familySupportRole.isNotBlank()),
            ChecklistItem("Kontak darurat: $emergencyContact", emergencyContact.isNotBlank())
        )
}

/**
 * One checklist row, holding a label that joins a fixed prefix with a field's text, and whether
 * that field is filled in.
 */
data class ChecklistItem(val label: String, val isChecked: Boolean)
