/*
 * Envelope for each PelviTiaApiService response; data stays null when the JSON omits it.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    @SerializedName("status") val status: String,
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: T? = null
)
