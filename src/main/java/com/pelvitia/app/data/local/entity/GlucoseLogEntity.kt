/*
 * Maps a Room row of the glucose_logs table to and from the GlucoseLog domain model. The enum is
 * stored as its lowercase name and the date as epoch milliseconds, and the two conversions restore
 * both.
 */
package com.pelvitia.app.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.pelvitia.app.domain.model.GlucoseLog
import com.pelvitia.app.domain.model.MeasurementType
import java.util.Date

@Entity(tableName = "glucose_logs")
data class GlucoseLogEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val localId: String,
    val userId: Long,
    val glucoseValue: Float,
    val measurementType: String, // Store as string
    val notes: String = "",
    val measuredAt: Long, // timestamp in millisec
    val isSynced: Boolean = false,
    val serverId: Long? = null
) {
    /**
     * serverId is not carried into the domain model, so a read followed by fromDomainModel loses
     * it unless the caller passes it back.
     */
    fun toDomainModel(): GlucoseLog {
        return GlucoseLog(
            id = id,
            localId = localId,
            userId = userId,
            glucoseValue = glucoseValue,
            measurementType = try {
                // Stored names are lowercase, so uppercasing them restores the constant name; for
                // example "gds" becomes "GDS".
                MeasurementType.valueOf(measurementType.uppercase())
            } catch (e: Exception) {
                // A stored string that names no constant makes valueOf throw, and the row is then
                // read as GDS instead of failing.
                MeasurementType.GDS // fallback as default value
            },
            notes = notes,
            measuredAt = Date(measuredAt),
            isSynced = isSynced
        )
    }

    companion object {
        /**
         * With the default argument the new row's serverId is null. Keeping an existing server id
         * therefore needs it passed in explicitly.
         */
        fun fromDomainModel(domain: GlucoseLog, serverId: Long? = null): GlucoseLogEntity {
            return GlucoseLogEntity(
                id = domain.id,
                localId = domain.localId,
                userId = domain.userId,
                glucoseValue = domain.glucoseValue,
                measurementType = domain.measurementType.name.lowercase(),
                notes = domain.notes,
                measuredAt = domain.measuredAt.time,
                isSynced = domain.isSynced,
                serverId = serverId
            )
        }
    }
}
