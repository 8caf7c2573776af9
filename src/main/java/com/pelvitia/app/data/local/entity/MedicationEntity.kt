/*
 * Maps a Room row of the medications table to and from MedicationItem field by field, with each
 * value kept in its own type. The two conversions are therefore exact inverses. Times, dates and
 * takenAt stay strings here, so their format is whatever the domain model supplies.
 */
package com.pelvitia.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.pelvitia.app.domain.model.MedicationItem

/**
 * The default id of 0 lets Room generate the key on insert. localId has no unique constraint
 * declared here.
 */
@Entity(tableName = "medications")
data class MedicationEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val localId: String,
    val userId: Long,
    val medicineName: String,
    val dosage: String,
    val scheduledTime: String,
    val instruction: String = "Sesudah Makan",
    val isTaken: Boolean = false,
    val takenAt: String? = null,
    val logDate: String,
    val isSynced: Boolean = false
) {
    fun toDomainModel(): MedicationItem = MedicationItem(
        id = id,
        localId = localId,
        userId = userId,
        medicineName = medicineName,
        dosage = dosage,
        scheduledTime = scheduledTime,
        instruction = instruction,
        isTaken = isTaken,
        takenAt = takenAt,
        logDate = logDate,
        isSynced = isSynced
    )

    companion object {
        // Copies domain.id, so a nonzero id keeps the existing primary key while 0 lets Room
        // generate a new one.
        fun fromDomainModel(domain: MedicationItem): MedicationEntity = MedicationEntity(
            id = domain.id,
            localId = domain.localId,
            userId = domain.userId,
            medicineName = domain.medicineName,
            dosage = domain.dosage,
            scheduledTime = domain.scheduledTime,
            instruction = domain.instruction,
            isTaken = domain.isTaken,
            takenAt = domain.takenAt,
            logDate = domain.logDate,
            isSynced = domain.isSynced
        )
    }
}
