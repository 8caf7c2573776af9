/*
 * Stores each user's glucose readings and lists them newest first by measuredAt. It also supports
 * an upload cycle: getUnsyncedLogs gathers pending rows, and markAsSynced then flags each row and
 * stores its server id.
 */
package com.pelvitia.app.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.pelvitia.app.data.local.entity.GlucoseLogEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO for Glucose logs.
 */
@Dao
interface GlucoseLogDao {
    /**
     * Only the 30 newest rows by measuredAt; getAllLogsFlow has no limit.
     */
    @Query("SELECT * FROM glucose_logs WHERE userId = :userId ORDER BY measuredAt DESC LIMIT 30")
    fun getRecentLogsFlow(userId: Long): Flow<List<GlucoseLogEntity>>

    /**
     * Returns null when the user has no readings.
     */
    @Query("SELECT * FROM glucose_logs WHERE userId = :userId ORDER BY measuredAt DESC LIMIT 1")
    suspend fun getLatestLog(userId: Long): GlucoseLogEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(log: GlucoseLogEntity): Long

    /**
     * REPLACE overwrites any row whose primary key matches instead of failing the batch.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(logs: List<GlucoseLogEntity>)

    @Update
    suspend fun update(log: GlucoseLogEntity)

    /**
     * Emits again on every change to glucose_logs.
     */
    @Query("SELECT * FROM glucose_logs WHERE userId = :userId ORDER BY measuredAt DESC")
    fun getAllLogsFlow(userId: Long): Flow<List<GlucoseLogEntity>>

    /**
     * There is no userId filter, so this returns unsynced rows for every user stored on the
     * device.
     */
    @Query("SELECT * FROM glucose_logs WHERE isSynced = 0")
    suspend fun getUnsyncedLogs(): List<GlucoseLogEntity>

    /**
     * Sets the flag and the server id in one statement, keyed by localId.
     */
    @Query("UPDATE glucose_logs SET isSynced = 1, serverId = :serverId WHERE localId = :localId")
    suspend fun markAsSynced(localId: String, serverId: Long)

    /**
     * Deleting a localId that does not exist changes nothing.
     */
    @Query("DELETE FROM glucose_logs WHERE localId = :localId")
    suspend fun deleteByLocalId(localId: String)
}
