/*
 * Reply to sendAiChatMessage: the user's message plus the AI answer.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AiChatSendResponse(
    @SerializedName("user_message") val userMessage: AiChatMessageDto,
    @SerializedName("ai_reply") val aiReply: AiChatMessageDto
)
