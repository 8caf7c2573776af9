/*
 * Keeps each user's medication entries per log date, sorted by medicineName, and tracks through
 * isSynced which ones still need uploading.
 */
package com.pelvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.pelvitia.app.data.local.entity.MedicationEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO for Medications.
 */
@Dao
interface MedicationDao {
    /**
     * logDate is compared as an exact string, so callers must pass the same date format that the
     * rows were saved with.
     */
    @Query("SELECT * FROM medications WHERE userId = :userId AND logDate = :date ORDER BY medicineName ASC")
    fun getMedicationsByDateFlow(userId: Long, date: String): Flow<List<MedicationEntity>>

    @Query("SELECT * FROM medications WHERE userId = :userId AND logDate = :date ORDER BY medicineName ASC")
    suspend fun getMedicationsByDate(userId: Long, date: String): List<MedicationEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(medication: MedicationEntity): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(medications: List<MedicationEntity>)

    @Update
    suspend fun update(medication: MedicationEntity)

    /**
     * Resets isSynced to 0 so the change shows up again in getUnsyncedMedications. Passing null
     * for takenAt clears the stored time.
     */
    @Query("UPDATE medications SET isTaken = :isTaken, takenAt = :takenAt, isSynced = 0 WHERE localId = :localId")
    suspend fun updateTakenStatus(localId: String, isTaken: Boolean, takenAt: String?)

    /**
     * Returns rows for all users, not for a single user.
     */
    @Query("SELECT * FROM medications WHERE isSynced = 0")
    suspend fun getUnsyncedMedications(): List<MedicationEntity>

    /**
     * Keyed by localId, so it only affects a row already inserted with that localId.
     */
    @Query("UPDATE medications SET isSynced = 1 WHERE localId = :localId")
    suspend fun markAsSynced(localId: String)
}
