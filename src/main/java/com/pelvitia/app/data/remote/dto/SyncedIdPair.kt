/*
 * Links a string local_id to the Long server_id that Gson reads from a sync reply.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class SyncedIdPair(
    @SerializedName("local_id") val localId: String,
    @SerializedName("server_id") val serverId: Long,
)
