/*
 * Records one glucose measurement with a random local id and an unsynced flag, and classifies it
 * on each read.
 */
package com.pelvitia.app.domain.model

import java.util.Date
import java.util.UUID

data class GlucoseLog(
    val id: Long = 0,
    val localId: String = UUID.randomUUID().toString(),
    val userId: Long,
    val glucoseValue: Float,
    val measurementType: MeasurementType,
    val notes: String = "",
    val measuredAt: Date = Date(),
    val isSynced: Boolean = false
) {
    /**
     * Upper bounds are inclusive: 70 and 140 are NORMAL, 140.5 and 250 are HIGH, 250.1 is
     * CRITICAL.
     */
    val status: GlucoseStatus get() = when {
        glucoseValue < 70f -> GlucoseStatus.LOW
        glucoseValue <= 140f -> GlucoseStatus.NORMAL
        glucoseValue <= 250f -> GlucoseStatus.HIGH
        else -> GlucoseStatus.CRITICAL
    }
}
