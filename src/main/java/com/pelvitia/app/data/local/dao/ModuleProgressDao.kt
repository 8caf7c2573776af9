/*
 * Tracks each user's progress on learning units, one row looked up by userId and unitId. Single or
 * bulk inserts replace rows on a key conflict.
 */
package com.pelvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.pelvitia.app.data.local.entity.ModuleProgressEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO for Learning Module Progress.
 */
@Dao
interface ModuleProgressDao {
    /**
     * There is no ORDER BY, so the row order in each emission is unspecified.
     */
    @Query("SELECT * FROM module_progress WHERE userId = :userId")
    fun getAllProgressFlow(userId: Long): Flow<List<ModuleProgressEntity>>

    /**
     * Returns null when the user has no row for that unit.
     */
    @Query("SELECT * FROM module_progress WHERE userId = :userId AND unitId = :unitId LIMIT 1")
    suspend fun getProgressForUnit(userId: Long, unitId: Long): ModuleProgressEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(progress: ModuleProgressEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(progressList: List<ModuleProgressEntity>)
}
