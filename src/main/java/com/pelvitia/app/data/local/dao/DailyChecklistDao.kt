/*
 * Reads and writes one checklist per user and date, and supports an upload pass that collects rows
 * with isSynced = 0 and flags each one after it is sent.
 */
package com.pelvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.pelvitia.app.data.local.entity.DailyChecklistEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO for Daily Self-Management Checklist.
 */
@Dao
interface DailyChecklistDao {
    /**
     * Room re-emits whenever daily_checklists changes and emits null when no row matches; logDate
     * matches only as an exact string.
     */
    @Query("SELECT * FROM daily_checklists WHERE userId = :userId AND logDate = :date LIMIT 1")
    fun getChecklistByDateFlow(userId: Long, date: String): Flow<DailyChecklistEntity?>

    /**
     * Without ORDER BY, if several rows share userId and logDate, which one is returned is
     * unspecified.
     */
    @Query("SELECT * FROM daily_checklists WHERE userId = :userId AND logDate = :date LIMIT 1")
    suspend fun getChecklistByDate(userId: Long, date: String): DailyChecklistEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(checklist: DailyChecklistEntity): Long

    @Query("SELECT * FROM daily_checklists WHERE isSynced = 0")
    suspend fun getUnsyncedChecklists(): List<DailyChecklistEntity>

    /**
     * Matches on localId, not on the primary key id.
     */
    @Query("UPDATE daily_checklists SET isSynced = 1 WHERE localId = :localId")
    suspend fun markAsSynced(localId: String)
}
