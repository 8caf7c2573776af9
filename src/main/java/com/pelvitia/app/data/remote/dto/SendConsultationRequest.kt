/*
 * Gson request body that carries one message string under the JSON key message.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class SendConsultationRequest(
    @SerializedName("message") val message: String
)
