/*
 * Result of syncGlucoseReadings: the id pairs the server reports as synced.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BatchGlucoseSyncResponse(
    @SerializedName("synced_ids") val syncedIds: List<SyncedIdPair>
)
