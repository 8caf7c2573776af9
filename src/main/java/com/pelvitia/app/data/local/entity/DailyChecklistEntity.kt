package com.pelvitia.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.pelvitia.app.domain.model.DailyChecklist

/**
 * Only id is the primary key, and no unique index is declared. REPLACE in the DAO therefore
 * overwrites a row only when id matches. A checklist passed with id = 0 gets a newly generated id
 * and a new row, even if its localId, userId and logDate match an existing row.
 */
@Entity(tableName = "daily_checklists")
data class DailyChecklistEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val localId: String,
    val userId: Long,
    val dietChecked: Boolean = false,
    val physicalActivityChecked: Boolean = false,
    val medicationChecked: Boolean = false,
    val footCareChecked: Boolean = false,
    val glucoseChecked: Boolean = false,
    val spiritualChecked: Boolean = false,
    val footConditionNotes: String = "",
    val activityDurationMinutes: Int = 0,
    val activityType: String = "Jalan Pagi",
    val logDate: String,
    val isSynced: Boolean = false
) {
    /**
     * Copies all 14 fields unchanged. Adding a column means adding it here and in fromDomainModel,
     * and raising the AppDatabase version, which wipes stored rows because of its destructive
     * fallback.
     */
    fun toDomainModel(): DailyChecklist {
        return DailyChecklist(
            id = id,
            localId = localId,
            userId = userId,
            dietChecked = dietChecked,
            physicalActivityChecked = physicalActivityChecked,
            medicationChecked = medicationChecked,
            footCareChecked = footCareChecked,
            glucoseChecked = glucoseChecked,
            spiritualChecked = spiritualChecked,
            footConditionNotes = footConditionNotes,
            activityDurationMinutes = activityDurationMinutes,
            activityType = activityType,
            logDate = logDate,
            isSynced = isSynced
        )
    }

    companion object {
        fun fromDomainModel(domain: DailyChecklist): DailyChecklistEntity {
            return DailyChecklistEntity(
                id = domain.id,
                localId = domain.localId,
                userId = domain.userId,
                dietChecked = domain.dietChecked,
                physicalActivityChecked = domain.physicalActivityChecked,
                medicationChecked = domain.medicationChecked,
                footCareChecked = domain.footCareChecked,
                glucoseChecked = domain.glucoseChecked,
                spiritualChecked = domain.spiritualChecked,
                footConditionNotes = domain.footConditionNotes,
                activityDurationMinutes = domain.activityDurationMinutes,
                activityType = domain.activityType,
                logDate = domain.logDate,
                isSynced = domain.isSynced
            )
        }
    }
}
