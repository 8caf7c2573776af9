package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * createdAt stays the raw server string; nothing here parses it.
 */
data class AiChatMessageDto(
    @SerializedName("id") val id: Long,
    @SerializedName("sender") val sender: String,
    @SerializedName("message") val message: String,
    @SerializedName("created_at") val createdAt: String
)
