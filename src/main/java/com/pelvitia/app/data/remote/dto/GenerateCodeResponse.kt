/*
 * Holds a family code and its expiry string, which Gson reads from JSON.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class GenerateCodeResponse(
    @SerializedName("family_code") val familyCode: String,
    @SerializedName("expires_at") val expiresAt: String
)
