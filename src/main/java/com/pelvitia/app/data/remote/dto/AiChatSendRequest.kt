/*
 * Gson request body that carries one text message under the key message.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AiChatSendRequest(
    @SerializedName("message") val message: String
)
