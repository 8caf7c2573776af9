/*
 * Registration body that Gson writes with snake_case keys; every field is non-null, so all four
 * keys are always sent.
 */
package com.pelvitia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
    @SerializedName("full_name") val fullName: String,
    @SerializedName("phone_number") val phoneNumber: String,
    @SerializedName("password") val password: String,
    @SerializedName("role") val role: String,
)
