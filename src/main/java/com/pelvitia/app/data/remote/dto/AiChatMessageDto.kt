package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * timestamp stays the raw server string; nothing here parses it.
 */
data class AiChatMessageDto(
    @SerializedName("id") val id: Long,
    @SerializedName("sender") val role: String,
    @SerializedName("message") val content: String,
    @SerializedName("created_at") val timestamp: String
)
