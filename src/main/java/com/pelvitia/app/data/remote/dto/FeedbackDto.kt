/*
 * Models one feedback entry that Gson reads from JSON, with its author, role, message and creation
 * time as a raw string.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class FeedbackDto(
    @SerializedName("id") val id: Long,
    @SerializedName("author_name") val authorName: String,
    @SerializedName("role") val role: String,
    @SerializedName("message") val message: String,
    @SerializedName("created_at") val createdAt: String
)
