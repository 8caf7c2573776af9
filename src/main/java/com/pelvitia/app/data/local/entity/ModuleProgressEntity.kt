package com.pelvitia.app.data.local.entity

/**
 * isSynced defaults to true here, unlike the glucose and medication entities.
 */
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
