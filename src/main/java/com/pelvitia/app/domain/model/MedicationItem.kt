/*
 * Immutable per-user medication record for one log date, with taken and sync flags.
 */
package com.pelvitia.app.domain.model

import java.util.UUID

/**
 * A fresh random localId is generated per construction unless given, while copy() keeps the
 * existing one.
 */
data class MedicationItem(
    val id: Long = 0,
    val localId: String = UUID.randomUUID().toString(),
    val userId: Long,
    val medicineName: String,
    val dosage: String,
    val scheduledTime: String,
    val instruction: String = "Sesudah Makan",
    val isTaken: Boolean = false,
    val takenAt: String? = null,
    val logDate: String,
    val isSynced: Boolean = false
)
