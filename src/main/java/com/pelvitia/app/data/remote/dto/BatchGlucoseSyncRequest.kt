/*
 * Body of syncGlucoseReadings, sending many readings in one request.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class BatchGlucoseSyncRequest(
    @SerializedName("readings") val readings: List<SyncGlucoseItem>
)
