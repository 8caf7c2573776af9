package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A message of the health-worker consultation; senderRole is "admin" for the health worker.
 */
data class ConsultationMessageDto(
    @SerializedName("id") val id: Long,
    @SerializedName("consultation_id") val consultationId: Long,
    @SerializedName("sender_id") val senderId: Long,
    @SerializedName("sender_role") val senderRole: String,
    @SerializedName("sender_name") val senderName: String,
    @SerializedName("message") val message: String,
    @SerializedName("is_read") val isRead: Boolean,
    @SerializedName("created_at") val timestamp: String
)
