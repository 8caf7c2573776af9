/*
 * Room row for the module_progress table, keyed by the userId and unitId pair, so each user holds
 * at most one row per unit.
 */
package com.pelvitia.app.data.local.entity

import androidx.room.Entity

@Entity(tableName = "module_progress", primaryKeys = ["userId", "unitId"])
data class ModuleProgressEntity(
    val unitId: Long,
    val userId: Long,
    val unitNumber: Int,
    val title: String,
    val description: String,
    val isCompleted: Boolean = false,
    val completedAt: Long? = null,
    val isSynced: Boolean = true
)
